/*
 * Returning true consumes every group click, so tapping a group header never expands or collapses
 * it.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class SheetDetailGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailGroupClickListener(SheetDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
		int groupPosition, long id) {
		return true;
	}
}
