package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SheetDetailDialogConfirmListener implements DialogInterface.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailDialogConfirmListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Writes the typed text to the current item first, then hides the input and closes the
		// dialog.
		activity.itemCallback.setItemText(activity.currentItemIndex, activity.inputEdit.getText()
			.toString());
		activity.setInputVisible(activity.inputEdit, false);
		dialog.cancel();
	}
}
