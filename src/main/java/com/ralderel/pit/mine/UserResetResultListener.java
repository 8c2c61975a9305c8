/*
 * Passes each server response to the reset screen's handler, using the status as the message code
 * that the handler compares with the activity's request code.
 */
package com.ralderel.pit.mine;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class UserResetResultListener implements DataCallback {
	
	final UserResetActivity activity;
	
	UserResetResultListener(UserResetActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onData(int status, ServerResponse result) {
		activity.handler.obtainMessage(status, result).sendToTarget();
	}
}
