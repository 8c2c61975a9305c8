/*
 * Wraps a request failure in an ErrorInfo and posts it to the activity's handler with what 2,
 * where FirstAidHandler shows it according to its type.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class FirstAidErrorCallback implements ErrorCallback {
	final FirstAidDetailActivity activity;

	FirstAidErrorCallback(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int error, Exception exception) {
		activity.handler.obtainMessage(2, new ErrorInfo(exception)).sendToTarget();
	}
}
