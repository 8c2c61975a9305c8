/*
 * Task that calls the tenant service "SyncLocalData" with its params, attaches the constructor's
 * ext object to the response as extraSecond, and posts it to the manager's handler as message 5.
 * On any exception, including a null response failing at the extraSecond assignment, it logs the
 * error and sends empty message 2 instead.
 */
package com.ralderel.sync;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

final class SyncLocalDataTask extends BaseTask {
	final SyncManager controller;
	SyncLocalDataTask(SyncManager manager, String taskName, Object ext) {
		super(taskName, 0, 0, ext);
		this.controller = manager;
	}

	@Override
	public final void run() {
		try {
			ServerResponse result = controller.cacheStore.callTenantService(
					"SyncLocalData", this.params);
			result.extraSecond = this.extra;
			controller.handler.sendMessage(controller.handler.obtainMessage(5, result));
			
			complete();
		} catch (Exception e) {
			AppLog.logError("SyncLocalData " +e.getMessage());
			controller.handler.sendEmptyMessage(2);
		}
	}
}
