/*
 * Background task that sends the setMessageFlag request to the TransMsgData platform service, logs
 * the reply message under the app code and calls complete; nothing is written back.
 */
package com.ralderel.common.database;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class MsgSyncTask extends BaseTask {
	final MessageManager owner;

	MsgSyncTask(MessageManager owner, String objParams) {
		super(objParams);
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		ServerResponse result = this.owner.serverConfig.callPlatformService("TransMsgData", this.params);
		
		Log.d(this.owner.app.getAppCode(), result.getMsg());
		
		this.complete();
	}
}
