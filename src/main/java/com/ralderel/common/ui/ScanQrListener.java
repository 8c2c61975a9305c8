package com.ralderel.common.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralderel.common.util.QrScanner;

final class ScanQrListener implements DialogInterface.OnClickListener {

	final Activity activity;

	ScanQrListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The scan result comes back to the activity's onActivityResult as request 0xc0de.
		QrScanner.startScan(activity, QrScanner.QR_CODE_FORMATS);
	}
}
