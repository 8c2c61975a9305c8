package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SheetDetailDialogCancelListener implements DialogInterface.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailDialogCancelListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Hides the keyboard before cancelling, so no typed text is written.
		activity.toggleKeyboard(activity.noteEdit, false);
		dialog.cancel();
	}
}
