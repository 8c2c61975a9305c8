package com.ralderel.common.ui;

import android.view.View;

final class SheetDetailInputClickListener implements View.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailInputClickListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Applies the content of the shared input field through the activity.
		activity.applyInput(activity.inputEdit);
	}
}
