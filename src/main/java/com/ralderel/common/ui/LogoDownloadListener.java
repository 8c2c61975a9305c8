/*
 * Installs a downloaded logo: the temporary file is renamed to imgLogon.png in the files
 * directory, replacing any earlier logo, and BaseLoginActivity.applyLogo then displays it.
 */
package com.ralderel.common.ui;

import android.util.Log;

import java.io.File;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class LogoDownloadListener implements
		DownloadSuccessListener {

	final BaseLoginActivity activity;

	LogoDownloadListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(FileDownloader downloader, Object resultObj) {
		String filePath = (String) resultObj;

		File tempFile = new File(filePath);
		// If the temporary file is missing, the previous logo stays in place.
		if (tempFile.exists()) {
			String newName = this.activity.fileManager
					.getFilesPath()
					+ "imgLogon.png";
			File logoFile = new File(newName);
			if (logoFile.exists()) {
				logoFile.delete();
			}
			tempFile.renameTo(new File(newName));
			Log.d(this.activity.logTag,
					"Download logo end");
			BaseLoginActivity.applyLogo(this.activity);
		}
	}

}
