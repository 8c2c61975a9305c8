/*
 * Lists articles grouped by category, showing a header row and the first few articles of each
 * group. loadData fills categoryMap with every article for each category and fills items with the
 * flat rows shown. The adapter and both listeners read and change those same fields. Category and
 * title come from saved state or the intent extras and are saved again, so a recreated screen
 * shows the same list.
 */
package com.ralderel.pit.bbs;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BBSListActivity extends BaseActivity {

	private TextView emptyView;
	private String title;
	private String category;
	ListView listView;
	/**
	 * Flat row list: each header map has IsCategory "true" and HasMore, and each article map has
	 * Title, Content and FmtType.
	 */
	List items;
	Map categoryMap;
	/**
	 * Number of articles shown under a collapsed header.
	 */
	int previewCount = 3;
	View.OnClickListener moreClickListener = new BBSListMoreClickListener(this);

	private void loadArticles(String category, List categories) {
		// Rows whose Reserved1 is empty are skipped. New categories are appended in the order
		// first seen, so headers keep query order.
		Cursor cursor = settings.queryBasicInfoByCode(ThemeUtil.tenantId, category, "-1", "1");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String articleName = cursor.getString(cursor.getColumnIndex("Name"));
				String articleCategory = cursor.getString(cursor.getColumnIndex("Reserved1"));
				String articleContent = cursor.getString(cursor.getColumnIndex("Reserved2"));
				String fmtType = cursor.getString(cursor.getColumnIndex("PropCount"));
				if (!HtmlStringUtils.isNullOrEmpty(articleCategory)) {
					if (!categoryMap.containsKey(articleCategory)) {
						categories.add(articleCategory);
						categoryMap.put(articleCategory, new ArrayList());
					}
					Map map = new HashMap();
					map.put("Title", articleName);
					map.put("Content", articleContent);
					map.put("FmtType", fmtType);
					((ArrayList) categoryMap.get(articleCategory)).add(map);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		List categories = new ArrayList();
		categoryMap = new HashMap();
		items = new ArrayList();
		// With no category given, HospGuide is tried first and BullitBoard is used only if that
		// yields no categories.
		if (HtmlStringUtils.isNullOrEmpty(category)) {
			category = "HospGuide";
			loadArticles(category, categories);
			if (categories.isEmpty()) {
				category = "BullitBoard";
			}
		}
		if (categories.isEmpty()) {
			loadArticles(category, categories);
		}
		if (!categories.isEmpty()) {
			for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
				String articleCategory = (String) iterator.next();
				Map map = new HashMap();
				map.put("Title", articleCategory);
				map.put("Content", "");
				map.put("IsCategory", "true");
				items.add(map);
				List relArticles = (List) categoryMap.get(articleCategory);
				// Example: with 5 articles, HasMore is "1" and only the first 3 rows are added;
				// with 2 articles, HasMore is "0" and both are added.
				boolean hasMore = relArticles.size() > previewCount;
				map.put("HasMore", hasMore ? "1" : "0");
				if (hasMore) {
					items.addAll(relArticles.subList(0, previewCount));
				} else {
					items.addAll(relArticles);
				}
			}
		}
	}

	@Override
	protected final void bindEvents() {
		super.bindEvents();
		okButton.setVisibility(View.INVISIBLE);
		titleView.setText(HtmlStringUtils.isNullOrEmpty(title) ? "就医指南" : title);
		View content = inflater.inflate(ThemeUtil.getLayoutId(this,"health_guidelist"), null);
		addContentView(content);
		emptyView = (TextView) content.findViewById(R.id.health_guidelist_empty);
		listView = (ListView) content.findViewById(R.id.health_guidelist_list);
		listView.setOnItemClickListener(new BBSListItemClickListener(this));
		// Shows the empty view instead of the list when no rows were built.
		if (items == null || items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new BBSListAdapter(this));
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtil.getStyleId(this,"WindowTitleTheme"));
		// Saved state takes priority over intent extras.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (bundle != null) {
			category = bundle.getString("Category");
			title = bundle.getString("Title");
		}
		super.initView(savedInstanceState, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("Category", category);
		outState.putString("Title", title);
	}
}
