/*
 * Forwards each server response to the queue activity's handler as a message whose what is the
 * action code and whose arg1 is 1.
 */
package com.ralderel.pit.schedule;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class RegQueueResultCallback implements DataCallback {
	
	final RegQueueActivity activity;
	
	RegQueueResultCallback(RegQueueActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onData(int actionCode, ServerResponse data) {
		activity.handler.obtainMessage(actionCode, 1, 0, data).sendToTarget();
	}

}
