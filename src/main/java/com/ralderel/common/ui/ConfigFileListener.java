/*
 * When a configuration download finishes, moves the temporary file to targetPath and loads it
 * through the activity with the flag set to false.
 */
package com.ralderel.common.ui;

import java.io.File;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class ConfigFileListener implements DownloadSuccessListener {

	final BaseLoginActivity activity;

	final String targetPath;

	ConfigFileListener(BaseLoginActivity activity, String targetPath) {
		this.activity = activity;
		this.targetPath = targetPath;
	}

	@Override
	public final void onSuccess(FileDownloader downloader, Object resultObj) {
		this.activity.hideProgress();
		String filePath = (String) resultObj;

		File tempFile = new File(filePath);
		// If the temporary file is missing, nothing happens beyond hiding the progress indicator.
		if (tempFile.exists()) {
			File file = new File(this.targetPath);
			// Any earlier file at targetPath is removed before the rename.
			if (file.exists()) {
				file.delete();
			}
			tempFile.renameTo(new File(this.targetPath));
			this.activity.loadConfigFile(this.targetPath, false);
		}
	}

}
