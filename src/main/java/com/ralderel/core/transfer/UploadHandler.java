package com.ralderel.core.transfer;

import android.os.Handler;
import android.os.Message;

/**
 * Maps the task's codes on the looper of the thread that constructed the uploader. Only code 2
 * calls a listener.
 */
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
			if (owner.startListener != null) {
				UploadStartListener listener = owner.startListener;
				FileUploader uploader = this.upload;
			}
			break;
		// 1-上传中
		case 1:
			if (owner.progressListener != null) {
				UploadProgressListener listener = owner.progressListener;
				FileUploader uploader = this.upload;
				int progress = msg.arg1;
			}
			break;
		// 2-上传完成
		case 2:
			if (owner.successListener != null) {
				UploadSuccessListener listener = owner.successListener;
				FileUploader uploader = this.upload;
				int code = msg.arg1;
				Object content = msg.obj;
				// The listener gets the uploader alone. The code and text stay in the message.
				listener.onSuccess(uploader);
			}
			break;
		// 3-上传取消
		case 3:
			if (owner.cancelListener != null) {
				UploadCancelListener listener = owner.cancelListener;
				FileUploader uploader = this.upload;
			}
			break;
		// -1-上传出错
		case -1:
			if (owner.errorListener != null) {
				UploadErrorListener listener = owner.errorListener;
				FileUploader uploader = this.upload;
				Object exception = msg.obj;
			}
			break;
		default:
			break;
		}
	}
};
