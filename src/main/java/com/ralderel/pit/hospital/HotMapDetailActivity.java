/*
 * Shows one area of the in-hospital map, passed as a DataRecord in the HotArea extra, in a form
 * chosen by the record's value. Sheet lists the record's child records, Map loads a clickable map
 * image through a MapImageLoader, and Html opens a page from the record's link. Any other value
 * renders the record's content as HTML. Each form inflates its own ViewStub in bindEvents, which
 * uses the record and base image URL that loadData prepared.
 */
package com.ralderel.pit.hospital;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.adapter.MapAdapter;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.DataRecord;
import com.ralderel.util.LoadFailListener;
import com.ralderel.util.LoadingListener;
import com.ralderel.util.MapImageLoader;
import com.ralderel.util.PairCallback;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.HotClickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 院内地图子页.
 */
public class HotMapDetailActivity extends BaseActivity {
	protected WebView webView;
	protected HotClickView mapView;
	protected ListView listView;

	@Override
	protected final void initView(Bundle savedInstanceState, boolean synch) {
		// Always passes true to the base class, unlike the overview map page.
		super.initView(savedInstanceState, true);
	}

	private String imageBaseUrl;

	TextView emptyView;

	@Override
	protected final void loadData() {
		// Relative links in the Html case are resolved against this base.
		imageBaseUrl = app.getDataManager().getPlatformUrl() + "Images/Maps/";

		area = (DataRecord) this.getIntent().getSerializableExtra("HotArea");
		// The title comes from the record's key before any view is built.
		titleView.setText(area.getKey());
	}

	private DataRecord area;

	String type;

	List areaItems;

	private BaseAdapter adapter;

	protected Handler handler = new HotAreaHandler(this);

	private LoadingListener mapPageLoadListener = new LoadingToastListener(this);
	private LoadFailListener mapPageErrorListener = new MapInfoLoadListener(this);
	private PairCallback mapPageProgressListener = new MapInfoSuccessListener(this);

	@Override
	protected final void bindEvents() {
		addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "hosp_hot_detail"), null));// 加载布局

		emptyView = (TextView) findViewById(R.id.hosp_detail_empty_tv);
		// The empty message starts visible, and a branch hides it only when it has something to
		// show, so a Sheet with no items or a Map without a link keeps it.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText("数据加载为空！");

		if (area != null) {
			type = area.getValue();
			if ("Sheet".equals(type)) {
				// The isEmpty check protects the do-while below, which calls next before hasNext.
				if (!area.getItems().isEmpty()) {
					emptyView.setVisibility(View.GONE);
					areaItems = new ArrayList();
					Iterator it = area.getItems().iterator();
					do {
						DataRecord item = (DataRecord) it.next();
						// Each child record becomes a row, with its name as Code, key as Name and
						// content as Desc; only Name and Desc are bound to the row views.
						Map p = new HashMap();
						p.put("Code", item.getName());
						p.put("Name", item.getKey());
						p.put("Desc", item.getContent());
						areaItems.add(p);
					}
					while (it.hasNext());

					ViewStub vs = (ViewStub) findViewById(R.id.hosp_list_vsb);
					vs.inflate();

					listView = (ListView) findViewById(R.id.hosp_hot_detail_list);
					adapter = new MapAdapter(this, areaItems, new String[]{"Name", "Desc"}, new int[]{
							R.id.hosp_hot_detail_item_title, R.id.hosp_hot_detail_item_desc});
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new DetailItemClickListener(this));
				}
			} else if ("Map".equals(type)) {
				String link = area.getLink();
				String extra = area.getExtra();
				if (!AppUtils.isNullOrEmpty(link)) {
					emptyView.setVisibility(View.GONE);
					ViewStub vs = (ViewStub) findViewById(R.id.hosp_map_vsb);
					vs.inflate();

					mapView = (HotClickView) findViewById(R.id.hosp_hot_detail_map);
					mapView.setClickListenerHandler(handler);

					// The loader is built once and receives its three callbacks before the first
					// request.
					if (mapLoader == null) {
						mapLoader = new MapImageLoader(app);
						mapLoader.setFailureListener(mapPageLoadListener);
						mapLoader.setPictureListener(mapPageErrorListener);
						mapLoader.setLoadedListener(mapPageProgressListener);
					}

					showProgress("数据加载中...");
					// The record's extra goes in the position where the overview page passes the
					// page version.
					mapLoader.requestMap(area.getName(), link, extra);
				}
			} else if ("Html".equals(type)) {
				String link = area.getLink();

				if (!AppUtils.isNullOrEmpty(link)) {
					// Adds .html unless the link already ends in it, ignoring case, and then
					// prefixes a link that does not start with http with the base URL, so floor1
					// becomes the base followed by floor1.html. A link that already starts with
					// http is loaded as given, without the suffix.
					String html = link;
					if (!html.toLowerCase().endsWith(".html"))
						html = html + ".html";

					if (!html.toLowerCase().startsWith("http")) {
						html = imageBaseUrl + html;

						link = html;
					}
				}

				emptyView.setVisibility(View.GONE);
				ViewStub vs = (ViewStub) findViewById(R.id.hosp_desc_vsb);
				vs.inflate();

				webView = (WebView) findViewById(R.id.hosp_hot_detail_web);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.loadUrl(link);
			} else {
				emptyView.setVisibility(View.GONE);
				ViewStub vs = (ViewStub) findViewById(R.id.hosp_desc_vsb);
				vs.inflate();

				webView = (WebView) findViewById(R.id.hosp_hot_detail_web);
				webView.getSettings().setBuiltInZoomControls(true);
				// Other types render the record's own content as UTF-8 HTML instead of loading a
				// URL.
				webView.loadData(area.getContent(), "text/html; charset=UTF-8", null);
			}
		}
	}

	private MapImageLoader mapLoader;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through exitActivity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
