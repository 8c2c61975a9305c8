/*
 * Routes messages to BaseSyncData on the thread whose Looper built the handler. Message 8 queues a
 * response, with arg1 as the page number and arg2 as the next-part flag, then processes the queue.
 * Message 2 only processes the queue, and message 3 shows a message. Message 5 applies an update,
 * inline when useHandler is false and otherwise through an UpdateTask. Message 1 shows an error.
 */
package com.ralderel.common.sync;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

final class SyncHandler extends Handler {
	final BaseSyncData syncData;
	
	SyncHandler(BaseSyncData data) {
		super();
		this.syncData = data;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 8) {
			ServerResponse response = null;
			if (msg.obj != null) {
				response = (ServerResponse) msg.obj;
			}
			BaseSyncData.recordResponse(syncData, msg.arg1, msg.arg2, response);
			BaseSyncData.processPending(syncData);

		} else if (msg.what == 2) {
			BaseSyncData.processPending(syncData);
		} else if (msg.what == 3) {
			syncData.showMessage((String) msg.obj);
		} else if (msg.what == 5) {
			ServerResponse res = (ServerResponse) msg.obj;

			if (!BaseSyncData.useHandler) {
				syncData.onProgress("更新数据，请稍候...\n" + res.textValue);
				BaseSyncData.applyUpdate(syncData, res);

				BaseSyncData.processPending(syncData);
			} else {
				UpdateTask task = new UpdateTask(syncData, "更新数据，请稍候...\n"
						+ res.textValue);
				task.execute(res);
			}

		} else if (msg.what == 1) {
			syncData.showError((String) msg.obj);
		}
	}

}
