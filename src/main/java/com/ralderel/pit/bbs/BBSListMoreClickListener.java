/*
 * Toggles a category between its preview rows and all its rows, then redraws the list. It reads
 * the header position and category from the toggle's tags and edits items in place. HasMore moves
 * between "1" and "-1".
 */
package com.ralderel.pit.bbs;

import android.view.View;

import com.ralderel.pitcqflzx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BBSListMoreClickListener implements View.OnClickListener {

	final BBSListActivity activity;

	BBSListMoreClickListener(BBSListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Integer index = (Integer) view.getTag(R.string.app_key);
		String category = view.getTag(R.string.app_key2).toString();
		List articles = (List) activity.categoryMap.get(category);
		// Expanding inserts articles from the fourth one on, just after the header and its preview
		// rows; a header at position 0 with previewCount 3 gets them at position 4.
		if ("1".equals(((Map) activity.items.get(index)).get("HasMore"))) {
			((Map) activity.items.get(index)).put("HasMore", "-1");
			activity.items.addAll(index + activity.previewCount + 1,
					((ArrayList) activity.categoryMap.get(category)).subList(
							3, articles.size()));
		} else {
			((Map) activity.items.get(index)).put("HasMore", "1");
			// Collapsing removes the same tail of the category's article list from items.
			activity.items
					.removeAll(((ArrayList) activity.categoryMap.get(category))
							.subList(3, articles.size()));
		}
		((BBSListAdapter) activity.listView.getAdapter())
				.notifyDataSetChanged();
	}
}
