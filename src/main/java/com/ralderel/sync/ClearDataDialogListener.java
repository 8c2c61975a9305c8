/*
 * Confirms the clear-data dialog: it wipes the owner's local data first, then shows an OK notice
 * whose button exits the app, and finally dismisses this dialog.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

import com.ralderel.common.picker.AlertDialogs;

final class ClearDataDialogListener implements DialogInterface.OnClickListener {

	final SyncManager owner;

	ClearDataDialogListener(SyncManager imageLoader) {
		owner = imageLoader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		owner.clearLocalData();
		AlertDialogs.createOkDialog(owner.context, "提示", "数据已清空,请重新进入!", new ExitAppDialogListener(this)).show();
		dialog.dismiss();

	}
}
