/*
 * Handles a failed attachment download. The exception message is logged under the app code tag,
 * and String.valueOf turns a null message into "null". The shared progress dialog is then
 * cancelled and a warning dialog is shown.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class AttachmentDownloadErrorListener implements DownloadErrorListener {

	final AttachmentClickListener parent;

	AttachmentDownloadErrorListener(AttachmentClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onError(FileDownloader filedownloader, Exception exception) {
		Log.d(parent.activity.global.getAppCode(), String.valueOf(exception.getMessage()));
		parent.activity.progressDialog.cancel();
		AlertDialogs.createWarningDialog(parent.activity,
				"\u4E0B\u8F7D\u9644\u4EF6\u5931\u8D25\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5!")
				.show();
	}
}
