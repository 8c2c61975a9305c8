/*
 * Opens a message attachment when its view reports an action. The file name is first checked to
 * stay inside the app's Attachment directory, then local copies are searched for according to the
 * view's locked id. A file missing locally is downloaded from the tenant server and opened later
 * by AttachmentDownloadSuccessListener, while AttachmentDownloadErrorListener reports a failure;
 * both listeners share this listener's activity and its progress dialog.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.view.AttachmentActionListener;
import com.ralderel.common.view.ValAttachmentView;
import com.ralderel.core.transfer.FileDownloader;

import java.io.File;
import java.io.IOException;

final class AttachmentClickListener implements AttachmentActionListener {

	final MessageDetailActivity activity;

	AttachmentClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAttachmentAction(ValAttachmentView valattachmentview,
			View view, String s) {
		// The locked id picks where local copies are looked for: -1 checks tmp/ and then the base
		// folder, 0 checks Upload/ and then the base folder and downloads if both are absent, and
		// 1 checks only the base folder and downloads if it is absent.
		int i = valattachmentview.getLockedId();
		StringBuilder stringbuilder = (new StringBuilder())
				.append(activity.global.getAppDir()).append(
						"Attachment/");
		// A null name or one that escapes the folder ends the action silently, before any file is
		// built from it.
		if (s == null || !isWithin(stringbuilder.toString(), s))
			return;
		String s1 = "";
		if (i == -1) {
			String s2 = (new StringBuilder()).append(stringbuilder).append(
					"tmp/").append(s).toString();
			File file = new File(s2);
			if (!file.exists()) {
				String s3 = (new StringBuilder()).append(stringbuilder).append(
						s).toString();
				File file1 = new File(s3);
				if (!file1.exists())
					AlertDialogs.createWarningDialog(activity,
							"\u5F55\u97F3\u6587\u4EF6\u4E0D\u5B58\u5728\uFF0C\u8BF7\u91CD\u65B0\u5F55\u97F3!")
							.show();
				else
					MessageDetailActivity.openAttachment(activity, file1, view);
			} else {
				MessageDetailActivity.openAttachment(activity, file, view);
			}
		} else {
			if (i == 0) {
				String s5 = (new StringBuilder()).append(stringbuilder).append(
						"Upload/").append(s).toString();
				File file3 = new File(s5);
				if (file3.exists()) {
					MessageDetailActivity.openAttachment(activity, file3, view);
					return;
				}
				s1 = (new StringBuilder()).append(stringbuilder).append(s)
						.toString();
			} else if (i == 1) {
				s1 = (new StringBuilder()).append(stringbuilder).append(s)
						.toString();
			}
			File file2 = new File(s1);
			if (!file2.exists()) {
				// A single progress dialog is kept on the activity and reused; the error and
				// success listeners cancel it when the download ends.
				if (activity.progressDialog == null)
					activity.progressDialog = AlertDialogs
							.createProgressDialog(activity, "\u4E0B\u8F7D\u9644\u4EF6...");
				else
					activity.progressDialog.setMessage("\u4E0B\u8F7D\u9644\u4EF6...");
				activity.progressDialog.show();
				FileDownloader filedownloader = new FileDownloader();
				// The clicked view is carried as the payload so the success listener can pass it
				// to openAttachment.
				filedownloader.payload = view;
				filedownloader.setSuccessListener(new AttachmentDownloadSuccessListener(this));
				filedownloader.setErrorListener(new AttachmentDownloadErrorListener(this));
				filedownloader.download((new StringBuilder()).append(
						activity.userInfo.getTenantUrl())
						.append("Upload/Attachment/").append(s).toString(),
						s1);
			} else {
				MessageDetailActivity.openAttachment(activity, file2, view);
			}
		}
	}

	/**
	 * Both paths are resolved canonically, so '..' segments and symbolic links count. For example,
	 * the name '../x' resolves next to the Attachment folder, fails the prefix test and returns
	 * false. Requiring a separator after the root also rejects a neighbour such as
	 * '../Attachment2/x'. If either path can't be resolved, the result is false.
	 */
	private static boolean isWithin(String base, String name) {
		try {
			String root = new File(base).getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
