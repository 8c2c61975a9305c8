/*
 * Forwards the exception from a failed request to the bind screen's handler as message code 2,
 * wrapped in an ErrorInfo for display.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class PatBindErrorListener implements ErrorCallback {
	
	final PatBindActivity activity;
	
	PatBindErrorListener(PatBindActivity activity){
		this.activity = activity;
	}

	@Override
    public final void onError(int nCode, Exception e) {
		// Posting through the handler moves the error onto the handler's thread. The nCode
		// argument is not used.
		activity.messageHandler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
    }
}
