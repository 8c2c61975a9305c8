package com.ralderel.common.ui;

import android.content.DialogInterface;

final class CaptchaCancelListener implements DialogInterface.OnClickListener {

	final BaseLoginActivity activity;

	CaptchaCancelListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
