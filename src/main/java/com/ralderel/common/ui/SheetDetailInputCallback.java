package com.ralderel.common.ui;

import android.widget.EditText;

import com.ralderel.common.dialog.EditTextCallback;

final class SheetDetailInputCallback implements EditTextCallback {
	private final SheetDetailActivity activity;
	
	SheetDetailInputCallback(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Forwards the edited field from the dialog to the activity's applyInput.
	 */
	@Override
	public void onInput(EditText edit) {
		activity.applyInput(edit);
	}
}
