/*
 * Background task that calls the TransMsgData platform service with its request JSON, attaches its
 * extra value to the reply as extraSecond, sends the reply to the owner's handler as code 5 with
 * its two int arguments, and calls complete.
 */
package com.ralderel.common.database;

import android.os.Message;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class MsgSendTask extends BaseTask {
	final MessageManager owner;

	MsgSendTask(MessageManager owner, String objParams, int isBoot, int hasData, Object syncID) {
		super(objParams, isBoot, hasData, syncID);
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		ServerResponse result = this.owner.serverConfig.callPlatformService("TransMsgData", this.params);
		
		result.extraSecond = this.extra;
		
		Message msg = this.owner.handler.obtainMessage(5, this.arg1, this.arg2, result);
		this.owner.handler.sendMessage(msg);
		
		this.complete();
	}
}
