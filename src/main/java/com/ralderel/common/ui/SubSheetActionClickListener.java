/*
 * Routes taps on action views to the owning activity, passing the item code tagged on each view.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class SubSheetActionClickListener implements View.OnClickListener {

	final SubSheetActivity activity;

	SubSheetActionClickListener(SubSheetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Taps while loading are dropped, not queued.
		if (activity.loading) {
			return;
		}

		activity.handleAction((String) view.getTag(TagIds.itemCode));
	}
}
