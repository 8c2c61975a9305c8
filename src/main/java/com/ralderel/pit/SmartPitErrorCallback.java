/*
 * Posts every reported exception to SmartPitMainActivity's handler as message 2, wrapped in an
 * ErrorInfo. Unlike HospErrorCallback, it does not log and does not filter by type.
 */
package com.ralderel.pit;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class SmartPitErrorCallback implements ErrorCallback {
	final SmartPitMainActivity activity;
	SmartPitErrorCallback(SmartPitMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onError(int type,
			Exception ex) {
		this.activity.handler.obtainMessage(2, new ErrorInfo(ex))
				.sendToTarget();
	}

}
