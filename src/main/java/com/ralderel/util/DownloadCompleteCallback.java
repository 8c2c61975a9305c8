/*
 * When an APK download finishes, closes the progress dialog, renames the .tmp file to .apk and
 * launches installation, or shows a "download failed" warning if the rename fails.
 */
package com.ralderel.util;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class DownloadCompleteCallback implements DownloadSuccessListener {
	final ApkDownloader owner;

	DownloadCompleteCallback(ApkDownloader downloader) {
		this.owner = downloader;
	}

	@Override
	public final void onSuccess(FileDownloader sender, Object result) {
		// Relies on startDownload having already built progressDialog.
		this.owner.progressDialog.dismiss();
		if (this.owner.renameTmpToApk()) {
			ApkDownloader.installApk(this.owner);
			return;
		}
		this.owner.showDialog(AlertDialogs.createTitledInfoDialog(
				this.owner.activity, "警告", "下载失败！"));
	}
}
