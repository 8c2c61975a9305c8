package com.ralderel.sync;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

/**
 * Codes: 5 queues the response in obj and works through the queue; 2 (the request failed) queues
 * null, which processPending reports and drops.
 */
final class SyncHandler extends Handler {
	final SyncManager manager;

	SyncHandler(SyncManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 5) {
			SyncManager.addPending(manager, (ServerResponse) msg.obj);
			SyncManager.processPending(manager);
		} else if (msg.what == 2) {
			SyncManager.addPending(manager, null);
			SyncManager.processPending(manager);
		}
	}
}
