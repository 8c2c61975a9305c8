package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SheetDetailDialogConfirmListener implements DialogInterface.OnClickListener {
	private final SheetDetailActivity activity;
	
	SheetDetailDialogConfirmListener(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Writes the typed text to the current item first, then hides the keyboard and closes the
		// dialog.
		activity.itemCallback.setItemText(activity.clickedPosition, activity.noteEdit.getText()
			.toString());
		activity.toggleKeyboard(activity.noteEdit, false);
		dialog.cancel();
	}
}
