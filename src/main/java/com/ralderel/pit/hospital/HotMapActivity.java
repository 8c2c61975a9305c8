/*
 * Shows in-hospital map pages. loadData reads the page definitions from local settings into an
 * ordered map keyed by page code. bindEvents builds one header button per page and loads the first
 * page. loadPage then asks a MapImageLoader for that page's image by code, URL and version. The
 * loader reports through three listener objects built from this activity, and taps on the map view
 * go to a handler bound to it.
 */
package com.ralderel.pit.hospital;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.LoadFailListener;
import com.ralderel.util.LoadingListener;
import com.ralderel.util.MapImageLoader;
import com.ralderel.util.PairCallback;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.HotClickView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 院内地图类
 */
public class HotMapActivity extends BaseActivity {
	HotClickView mapView;

	private Map pages;

	@Override
	protected final void initView(Bundle savedInstanceState, boolean synch) {
		// Always passes false to the base class, whatever value it is given.
		super.initView(savedInstanceState, false);
	}

	@Override
	protected final void loadData() {
		// The three callback objects are attached before any request, since bindEvents may call
		// loadPage right away.
		mapLoader = new MapImageLoader(app);
		mapLoader.setFailureListener(loadListener);
		mapLoader.setPictureListener(errorListener);
		mapLoader.setLoadedListener(progressListener);

		// LinkedHashMap keeps the cursor's row order, which fixes the button order; a repeated
		// code replaces the earlier page but keeps its first position.
		pages = new LinkedHashMap();

		Cursor db = settings.queryBasicInfoCategory("HospMaps", "-1", "1");
		if (db != null) {
			db.moveToFirst();
			while (!db.isAfterLast()) {
				String proop = db.getString(db.getColumnIndex("PropCount"));
				// Only rows whose PropCount is 1 become pages; Reserved1 holds the version and
				// Reserved2 holds the URL.
				if ("1".equals(proop)) {
					Map page = new HashMap();
					String code = db.getString(db.getColumnIndex("Code"));
					String name = db.getString(db.getColumnIndex("Name"));
					String version = db.getString(db.getColumnIndex("Reserved1"));
					String url = db.getString(db.getColumnIndex("Reserved2"));
					page.put("Code", code);
					page.put("Name", name);
					page.put("Version", version);
					page.put("Url", url);

					pages.put(code, page);
				}

				db.moveToNext();
			}

			db.close();
		}
	}

	private MapImageLoader mapLoader;

	private Handler handler = new HotMapHandler(this);

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "hosp_hot_map"), null));// 加载布局

		mapView = (HotClickView) findViewById(R.id.hosp_hot_view);
		mapView.setClickListenerHandler(handler);

		LinearLayout head = (LinearLayout) findViewById(R.id.hosp_hot_ly);
		head.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The isEmpty check protects the do-while, which calls next before it ever calls hasNext.
		if (!pages.isEmpty()) {
			int values = 0;
			Iterator it = pages.keySet().iterator();
			do {
				String key = (String) it.next();
				Map page = (Map) pages.get(key);

				// values is 0 on the first pass and 5 on each later one, and every button receives
				// this same params object.
				params.leftMargin = values;
				values = 5;
				Button headItem = new Button(this);
				headItem.setText((CharSequence) page.get("Name"));
				headItem.setGravity(Gravity.CENTER);
				// The tag carries the page code that loadPage looks up.
				headItem.setTag(page.get("Code"));
				headItem.setOnClickListener(buttonClickListener);
				head.addView(headItem, params);
			}
			while (it.hasNext());
		}

		// Loads the first page automatically when at least one button was built.
		if (head.getChildCount() > 0) {
			View headItem = head.getChildAt(0);

			Object tag = headItem.getTag();
			if (tag != null)
				loadPage(tag.toString());
		}
	}

	private LoadingListener loadListener = new HotMapLoadingListener(this);
	private LoadFailListener errorListener = new HotMapLoadFailListener(this);
	private PairCallback progressListener = new HotMapLoadSuccessListener(this);

	private View.OnClickListener buttonClickListener = new HotMapClickListener(this);

	protected final void loadPage(String pageName) {
		// An empty or null code shows an error toast, while a code that is not in pages is ignored
		// without feedback.
		if (!AppUtils.isNullOrEmpty(pageName)) {
			Map page = (Map) pages.get(pageName);

			if (page != null) {
				String version = (String) page.get("Version");
				String url = (String) page.get("Url");

				showProgress("页面加载中...");
				mapLoader.requestMap(pageName, url, version);
			}
		} else
			AlertDialogs.showToast(this, "加载院内配置项出错！");
	}
}
