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
	 * Failures are posted as message 2, which the handler shows as an error; arg1 400 separates
	 * them from the 200 used for success.
	 */
	public final void onError(int requestId, Exception e) {
		//arg1为400表示请求出错
        this.activity.uiHandler.obtainMessage(2, 400, 0, new ErrorInfo(e)).
			sendToTarget();
	}
}
