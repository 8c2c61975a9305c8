package com.ralderel.util;

import android.content.DialogInterface;

final class InstallClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	InstallClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ApkDownloader.installApk(owner);
	}
}
