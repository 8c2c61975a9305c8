package com.ralderel.common.ui;

import android.view.View;

final class SheetDetailInputClickListener implements View.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailInputClickListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Symbol button: attaches the symbol suggest popup to the shared input field.
		activity.showSuggest(activity.noteEdit);
	}
}
