/*
 * Handles a finished attachment download. The progress dialog is cancelled, and the file path
 * given as the result is opened along with the clicked view that AttachmentClickListener stored as
 * the downloader's payload.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

import java.io.File;

final class AttachmentDownloadSuccessListener implements DownloadSuccessListener {

	final AttachmentClickListener parent;

	AttachmentDownloadSuccessListener(AttachmentClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSuccess(FileDownloader filedownloader, Object obj) {
		parent.activity.progressDialog.cancel();
		String fileName = (String) obj;
		MessageDetailActivity.openAttachment(parent.activity, new File(fileName),
				(View) filedownloader.payload);
	}
}
