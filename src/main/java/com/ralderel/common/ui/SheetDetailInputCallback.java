package com.ralderel.common.ui;

import android.widget.EditText;

import com.ralderel.common.picker.InputResultListener;

final class SheetDetailInputCallback implements InputResultListener {
	private final SheetDetailActivity activity;
	
	SheetDetailInputCallback(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Forwards the edited field from the dialog to the activity's showSuggest.
	 */
	@Override
	public void onInputResult(EditText edit) {
		activity.showSuggest(edit);
	}
}
