/*
 * Copies download progress into ApkDownloader's bar and percentage text; because the bar's maximum
 * is 100, the progress value is used as is.
 */
package com.ralderel.util;

import com.ralderel.core.transfer.DownloadProgressListener;

final class DownloadProgressCallback implements DownloadProgressListener {
	final ApkDownloader owner;

	DownloadProgressCallback(ApkDownloader downloader) {
		this.owner = downloader;
	}

	@Override
	public final void onProgress(int progress, int current, int total) {
		// There is no null check here, so the views must already have been created by
		// startDownload.
		this.owner.progressBar.setProgress(progress);
		this.owner.progressText.setText("已下载:" + progress + "%");
	}
}
