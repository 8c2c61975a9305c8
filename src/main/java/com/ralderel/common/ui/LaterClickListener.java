package com.ralderel.common.ui;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener {

	final ChoiceTenantActivity activity;

	LaterClickListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
