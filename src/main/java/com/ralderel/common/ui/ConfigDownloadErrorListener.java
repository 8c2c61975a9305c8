/*
 * Reports a failed configuration file download: it hides the login progress, logs the downloader's
 * response code with the exception message, and shows a warning dialog.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class ConfigDownloadErrorListener implements DownloadErrorListener {

	final BaseLoginActivity activity;

	ConfigDownloadErrorListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(FileDownloader downloader,
			Exception ex) {
		this.activity.hideProgress();
		Log.d(this.activity.globalApp.getAppCode(),
				downloader.responseCode + ":" + ex.getMessage());
		AlertDialogs.createWarningDialog(this.activity, "下载配置文件信息失败！")
				.show();
	}

}
