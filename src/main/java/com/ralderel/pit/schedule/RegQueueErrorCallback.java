/*
 * Turns a failed queue request into a handler message whose what is the request id and whose obj
 * is an ErrorInfo built from the exception.
 */
package com.ralderel.pit.schedule;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class RegQueueErrorCallback implements ErrorCallback {

	final RegQueueActivity activity;
	
	RegQueueErrorCallback(RegQueueActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onError(int requestId, Exception e) {
		//arg1为0表示请求出错
		this.activity.handler.obtainMessage(requestId, 
				0, 0, new ErrorInfo(e)).sendToTarget();
	}
}
