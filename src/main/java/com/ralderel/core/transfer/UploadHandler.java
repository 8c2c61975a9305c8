/*
 * Delivers upload results on the Looper thread it was built on. Only code 2 reaches a listener,
 * which gets the uploader but not the server message carried in obj; every other code is dropped.
 */
package com.ralderel.core.transfer;

import android.os.Handler;
import android.os.Message;

final class UploadHandler extends Handler {
	final FileUploader owner;
	
	private FileUploader upload;
	public UploadHandler(FileUploader upload) {
		super();
		this.owner = upload;
		this.upload = upload;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 0-开始上传
		case 0:
			break;
		// 1-上传中
		case 1:
			break;
		// 2-上传完成
		case 2:
			if (owner.successListener != null) {
				UploadSuccessListener listener = owner.successListener;
				FileUploader uploader = this.upload;
				listener.onSuccess(uploader);
			}
			break;
		// 3-上传取消
		case 3:
			break;
		// -1-上传出错
		case -1:
			break;
		default:
			break;
		}
	}
};
