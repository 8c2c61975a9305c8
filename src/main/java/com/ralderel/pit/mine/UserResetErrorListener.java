/*
 * Forwards the exception from a failed reset request to the reset screen's handler as message code
 * 2, wrapped in an ErrorInfo.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class UserResetErrorListener implements ErrorCallback {
	
	final UserResetActivity activity;
	
	UserResetErrorListener(UserResetActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onError(int errorCode, Exception e) {
		activity.handler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
	}
}
