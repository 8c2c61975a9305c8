package com.ralderel.util;

import android.content.DialogInterface;

final class InstallCancelClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	InstallCancelClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
