package com.ralderel.util;

import android.content.DialogInterface;

final class ProgressCancelClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	ProgressCancelClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.downloader.cancel();
	}
}
