package com.ralderel.util;

import android.content.DialogInterface;

final class InstallDialogCancelListener implements DialogInterface.OnCancelListener {
	final ApkDownloader owner;

	InstallDialogCancelListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
