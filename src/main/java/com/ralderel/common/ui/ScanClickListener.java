package com.ralderel.common.ui;

import android.content.DialogInterface;

import com.ralderel.common.util.QrScanner;

final class ScanClickListener implements DialogInterface.OnClickListener {

	final ChoiceTenantActivity activity;

	ScanClickListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The scan result comes back to onActivityResult.
		QrScanner.startScan(activity, QrScanner.QR_CODE_FORMATS);
	}
}
