package com.ralderel.util;

import android.content.DialogInterface;

final class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {
	final ApkDownloader owner;

	ProgressDialogCancelListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.downloader.cancel();
	}
}
