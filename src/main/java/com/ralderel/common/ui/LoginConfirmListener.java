/*
 * Starts the activity's configuration file search when the dialog is confirmed, then dismisses the
 * dialog.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class LoginConfirmListener implements DialogInterface.OnClickListener {

	final BaseLoginActivity activity;

	LoginConfirmListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.searchConfigFiles();
		dialog.dismiss();
	}

}
