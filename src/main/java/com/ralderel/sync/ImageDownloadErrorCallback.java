/*
 * Download error listener that broadcasts a type-8 "LoginUpdate" bus message carrying its stored
 * key through the app navigator, then logs the exception's message, or a fixed fallback text when
 * the exception is null.
 */
package com.ralderel.sync;

import com.ralderel.core.response.BusMessage;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.util.AppLog;

final class ImageDownloadErrorCallback implements DownloadErrorListener {
	final SyncManager controller;
	final String key;
	ImageDownloadErrorCallback(SyncManager manager, String key) {
		this.controller = manager;
		this.key = key;
	}
	@Override
	public final void onError(FileDownloader fd, Exception e) {
		BusMessage msg = new BusMessage(8, "LoginUpdate", key);
		controller.app.getNavigator().broadcast(msg);
		AppLog.logError(e != null ? e.getMessage() :  "下载图片信息出错！");	}

}
