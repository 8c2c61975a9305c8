package com.ralderel.pit.schedule;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class ScheduleDetailErrorCallback implements ErrorCallback {

	final ScheduleDetailActivity activity;
	
	ScheduleDetailErrorCallback(ScheduleDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	/**
	 * requestId stays the message's what; arg1 400 separates failures from the 200 used for
	 * success.
	 */
	public final void onError(int requestId, Exception e) {
		//arg1为400表示请求出错
        this.activity.uiHandler.obtainMessage(requestId, 400, 0, new ErrorInfo(e)).
			sendToTarget();
	}
}
