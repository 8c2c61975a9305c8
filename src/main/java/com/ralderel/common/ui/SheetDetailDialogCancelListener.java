package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SheetDetailDialogCancelListener implements DialogInterface.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailDialogCancelListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hides the input field before cancelling, so no typed text is written.
		activity.setInputVisible(activity.inputEdit, false);
		dialog.cancel();
	}
}
