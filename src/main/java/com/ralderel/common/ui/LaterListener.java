package com.ralderel.common.ui;

import android.content.DialogInterface;

final class LaterListener implements DialogInterface.OnClickListener {

	final BaseLoginActivity activity;

	LaterListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
