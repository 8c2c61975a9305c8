/*
 * Task that fetches the next data part for its guid from the manager's cacheStore and hands the
 * response to the manager's handler as message 5. If the request throws, the error is logged,
 * complete() is skipped and the handler receives nothing.
 */
package com.ralderel.sync;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.AppLog;

final class SyncLocalDataPreloader extends BaseTask{
	final SyncManager controller;
	SyncLocalDataPreloader(SyncManager manager, String guid){
		super(guid, 0, 0);
		controller = manager;
	}
	@Override
	public final void run() {
		try{
			// Requests the next part for the guid in params.
			ServerResponse result = controller.cacheStore.requestNextPartAsync(params);
			controller.handler.sendMessage(controller.handler.obtainMessage(5, 0, 0, result));
			complete();
		}
		catch(Exception e){
			AppLog.logError("saveSyncLocalData loadNextData" + e.getMessage());
		}
	}
}
