/*
 * Forwards each server response to the detail activity's uiHandler. The message's what is the
 * caller's request id, so the handler can tell replies to different requests apart.
 */
package com.ralderel.pit.schedule;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class ScheduleDetailResultCallback implements DataCallback {

	final ScheduleDetailActivity activity;
	
	ScheduleDetailResultCallback(ScheduleDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onData(int requestId, ServerResponse data) {
		//arg1为200表示请求成功
        this.activity.uiHandler.obtainMessage(requestId, 200, 0, data).sendToTarget();
	}
}
