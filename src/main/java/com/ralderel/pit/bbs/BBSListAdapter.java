/*
 * Draws the flat row list of BBSListActivity. Each map is shown either as a category header with
 * an optional more/less toggle, or as an article name. Views found once are cached in the row's
 * tag and reused when the row is recycled.
 */
package com.ralderel.pit.bbs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;

import java.util.Map;

final class BBSListAdapter extends BaseAdapter {

	final BBSListActivity activity;

	BBSListAdapter(BBSListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public final Object getItem(int index) {
		return activity.items == null ? null : (Map) activity.items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(
					R.layout.health_guidelist_item, parent, false);
			// Tag array order: category layout, content layout, category text, more toggle,
			// article name; the code below indexes it by these positions.
			convertView.setTag(new View[] { convertView
					.findViewById(R.id.health_guidelist_item_category_ly),
					convertView
							.findViewById(R.id.health_guidelist_item_content_ly),
					convertView.findViewById(R.id.health_guidelist_item_category),
					convertView.findViewById(R.id.health_guidelist_item_more),
					convertView.findViewById(R.id.health_guidelist_item_name) });
		}
		Map map = (Map) activity.items.get(index);
		if (map != null) {
			View[] views = (View[]) convertView.getTag();
			String name = (String) map.get("Title");
			String isCategory = (String) map.get("IsCategory");
			String hasMore = (String) map.get("HasMore");
			if ("true".equals(isCategory)) {
				((TextView) views[2]).setText(name);
				views[0].setVisibility(View.VISIBLE);
				views[1].setVisibility(View.GONE);
				// Recycled rows may carry an old listener, so it is cleared before being set
				// again.
				views[3].setOnClickListener(null);
				// HasMore "1" (collapsed) shows the >> label, "-1" (expanded) shows the << label,
				// and "0" hides the toggle; the toggle's tags give the more listener the header's
				// position and category.
				if ("1".equals(hasMore) || "-1".equals(hasMore)) {
					views[3].setTag(R.string.app_key, Integer.valueOf(index));
					views[3].setTag(R.string.app_key2, name);
					views[3].setOnClickListener(activity.moreClickListener);
					views[3].setVisibility(View.VISIBLE);
					((TextView) views[3]).setText("1".equals(hasMore) ? "更多 >>"
							: "更多 <<");
				} else {
					views[3].setVisibility(View.GONE);
				}
			} else {
				views[0].setVisibility(View.GONE);
				views[1].setVisibility(View.VISIBLE);
				((TextView) views[4]).setText(name);
			}
		}
		return convertView;
	}
}
