package com.ralderel.common.sync;

import com.ralderel.core.response.ServerResponse;

/**
 * Fetches the next part of a split download and queues it as page + 1 (what 8), carrying the
 * next-part flag and the request args on.
 */
final class UpdateThread extends Thread {
	final BaseSyncData syncData;
	final String nextReqNo;
	final int page;
	final int sync;
	final Object[] args;

	UpdateThread(BaseSyncData data, String nextReqNo, int page, int sync, Object[] args) {
		this.syncData = data;
		this.nextReqNo = nextReqNo;
		this.page = page;
		this.sync = sync;
		this.args = args;
	}

	@Override
	public final void run() {
		ServerResponse response = syncData.context.getSession().requestNextPartAsync(nextReqNo);
		response.extraSecond = args;
		syncData.handler.obtainMessage(8, page + 1, sync, response).sendToTarget();
	}
}
