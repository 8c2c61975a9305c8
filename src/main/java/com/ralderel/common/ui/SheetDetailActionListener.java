/*
 * Action button listener that saves the sheet through the activity's save method.
 */
package com.ralderel.common.ui;

import android.view.View;

final class SheetDetailActionListener implements View.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailActionListener(SheetDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.save();
	}
}
