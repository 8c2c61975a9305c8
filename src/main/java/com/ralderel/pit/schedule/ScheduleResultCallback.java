/*
 * Passes each server reply to ScheduleHandler with the first argument as the message what, so that
 * value picks the branch that runs, such as 20 or 21.
 */
package com.ralderel.pit.schedule;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class ScheduleResultCallback implements DataCallback {

	final ScheduleActivity activity;
	
	ScheduleResultCallback(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onData(int msgType, ServerResponse data) {
		this.activity.messageHandler.obtainMessage(msgType, data).sendToTarget();
	}
}
