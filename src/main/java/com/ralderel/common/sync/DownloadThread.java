package com.ralderel.common.sync;

import com.ralderel.core.response.ServerResponse;

/**
 * Sends a failed request again to the same tenant service and queues the reply under the same
 * page (what 8).
 */
final class DownloadThread extends Thread {
	final RetryClickListener listener;
	final String requestData;
	final int page;
	final int sync;
	final Object[] args;
	final String serviceName;

	DownloadThread(RetryClickListener listener, String requestData, int page, int sync,
			Object[] args, String serviceName) {
		this.listener = listener;
		this.requestData = requestData;
		this.page = page;
		this.sync = sync;
		this.args = args;
		this.serviceName = serviceName;
	}

	@Override
	public final void run() {
		BaseSyncData syncData = listener.syncData;
		ServerResponse response = syncData.context.getSession().callTenantService(serviceName, requestData);
		response.extraSecond = args;
		syncData.handler.obtainMessage(8, page, sync, response).sendToTarget();
	}
}
