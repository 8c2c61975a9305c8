/*
 * Relays list item clicks to the activity's onItemClick with the same arguments, so item handling
 * stays in the activity.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class PageableItemClickListener implements AdapterView.OnItemClickListener {
	private final PageableListviewActivity activity;
	
	PageableItemClickListener(PageableListviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemClick(parent, view, position, id);
	}
}
