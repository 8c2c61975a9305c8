/*
 * Dialog click listener that, whatever button was pressed, calls the sync manager's
 * showClearCacheConfirm and then dismisses the dialog.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final SyncManager controller;
	ConfirmClickListener(SyncManager manager){
		super();
		this.controller = manager;
	}
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		this.controller.showClearCacheConfirm();
		dialog.dismiss();
	}

}
