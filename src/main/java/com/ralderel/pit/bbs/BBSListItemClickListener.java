/*
 * Opens a tapped article row and ignores header rows. FmtType "-1" opens another list screen that
 * uses the row's Content as its category. Any other value opens the detail page with the row's
 * title and body.
 */
package com.ralderel.pit.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class BBSListItemClickListener implements AdapterView.OnItemClickListener {

	final BBSListActivity activity;

	BBSListItemClickListener(BBSListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Map map = (Map) activity.items.get(position);
		if (map != null && !"true".equals(map.get("IsCategory"))) {
			if ("-1".equals(map.get("FmtType"))) {
				Intent intent = new Intent(activity, BBSListActivity.class);
				intent.putExtra("Title", (String) map.get("Title"));
				intent.putExtra("Category", (String) map.get("Content"));
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, BBSDetailActivity.class);
				intent.putExtra("Title", (String) map.get("Title"));
				intent.putExtra("Content", (String) map.get("Content"));
				activity.startActivity(intent);
			}
		}
	}
}
