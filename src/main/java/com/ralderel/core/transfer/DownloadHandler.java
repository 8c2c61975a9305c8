/*
 * Runs on the thread whose Looper it was built with. It turns the integer codes posted by the
 * download worker into calls on the owner's listeners, so listener code never runs on the worker
 * thread. A listener that is still null when its message arrives is skipped.
 */
package com.ralderel.core.transfer;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	final FileDownloader owner;
	
	private FileDownloader download;
	public DownloadHandler(FileDownloader download) {
		super();
		this.owner = download;
		this.download = download;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 0-开始下载
		case 0:
			if (owner.startListener != null) {
				DownloadStartListener listener = owner.startListener;
				listener.onStart();
			}
			break;
		// 1-下载中
		case 1:
			if (owner.progressListener != null) {
				// arg1 is the percentage, arg2 the bytes so far and obj the boxed total length, in
				// the order onProgress takes them.
				owner.progressListener.onProgress(msg.arg1, msg.arg2, (Integer)msg.obj);
			}
			break;
		// 2-下载完成
		case 2:
			if (owner.successListener != null) {
				owner.successListener.onSuccess(this.download, msg.obj);
			}
			break;
		// 3-下载取消
		case 3:
			if (owner.cancelListener != null) {
				owner.cancelListener.onCancel();
			}
			break;
		// -1-下载出错
		case -1:
			if (owner.errorListener != null) {
				owner.errorListener.onError(this.download, (Exception)msg.obj);
			}
			break;
		default:
			break;
		}
	}
};
