/*
 * Passes each server response to the bind screen's handler, using the status as the message code
 * so the handler can tell bind replies from query replies.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class PatBindResultListener implements DataCallback {
	
	final PatBindActivity activity;
	
	PatBindResultListener(PatBindActivity activity){
		this.activity = activity;
	}

	@Override
    public final void onData(int status, ServerResponse result) {
		activity.messageHandler.obtainMessage(status, result).sendToTarget();
    }
}
