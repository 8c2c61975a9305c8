/*
 * Reports a failed schedule request as message 2 carrying a HINT ErrorInfo, which ScheduleHandler
 * shows as a toast.
 */
package com.ralderel.pit.schedule;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.util.ErrorCallback;

final class ScheduleErrorCallback implements ErrorCallback {

	final ScheduleActivity activity;
	
	ScheduleErrorCallback(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onError(int msgType, Exception e) {
		// Clearing loadingView here, before the message is handled, makes ScheduleHandler skip
		// hideLoading for this error.
		this.activity.loadingView = null;
		this.activity.messageHandler.obtainMessage(2, 
				new ErrorInfo(e, MessageType.HINT)).sendToTarget();
	}
}
