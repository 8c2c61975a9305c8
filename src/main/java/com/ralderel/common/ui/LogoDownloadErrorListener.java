/*
 * Falls back to a fixed logo path under the tenant URL when the first logo download reports 404 or
 * a FileNotFoundException. All other errors are ignored.
 */
package com.ralderel.common.ui;

import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class LogoDownloadErrorListener implements DownloadErrorListener {

	final BaseLoginActivity activity;

	LogoDownloadErrorListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(FileDownloader downloader,
			Exception ex) {
		if (downloader.responseCode == 404
				|| ((ex != null) && (ex.toString().contains("FileNotFoundException")))) {
			// The retry passes false as the last argument, while the first fetch passed true.
			this.activity.fetchUrl(this.activity.fileManager
					.getTenantUrl()
					+ "Images/Logo.png", this.activity.fileManager
					.getFilesPath()
					+ "imgLogon.tmp", false);
		}
	}

}
