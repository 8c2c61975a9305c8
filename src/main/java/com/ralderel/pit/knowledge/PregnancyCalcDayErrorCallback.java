/*
 * Wraps a request failure in an ErrorInfo and posts it with what 2 to the pregnancy-day activity's
 * handler, so the failure is handled on that handler's thread.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class PregnancyCalcDayErrorCallback implements ErrorCallback {
	final PregnancyCalcDayActivity activity;

	PregnancyCalcDayErrorCallback(
			PregnancyCalcDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int error, Exception exception) {
		this.activity.handler.obtainMessage(2,
				new ErrorInfo(exception)).sendToTarget();
	}
}
