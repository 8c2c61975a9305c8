package com.ralderel.util;

import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final ApkDownloader owner;

	DownloadClickListener(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ApkDownloader.startDownload(owner, "正在下载");
	}
}
