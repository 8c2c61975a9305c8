/*
 * Runs on the thread whose Looper the handler was bound to. For message code 5 it passes arg1,
 * arg2 and the ServerResponse (null when the message carries no object) to
 * MessageManager.processSyncResult, then posts 16/5 to MainDashboardMessage; other codes are
 * ignored.
 */
package com.ralderel.common.database;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.response.ServerResponse;

final class MessageHandler extends Handler {
	final MessageManager owner;
	
	MessageHandler(MessageManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		
		if (what == 5) {
			ServerResponse result = null;
			if (msg.obj == null)
				MessageManager.processSyncResult(this.owner, msg.arg1, msg.arg2, null);
			else {
				result = (ServerResponse) msg.obj;
				MessageManager.processSyncResult(this.owner, msg.arg1, msg.arg2, result);
			}
			
			this.owner.remoteCaller.postMessage("MainDashboardMessage", 16, 5, "");	/// notify listeners
		} 
	}
}
