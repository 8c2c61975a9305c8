/*
 * Reports a failed request as message 2 with an ErrorInfo built from the exception, posted to the
 * activity's handler; the what code is ignored.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.ui.ErrorInfo;
import com.ralderel.util.ErrorCallback;

final class SymptomIntroduceErrorCallback implements ErrorCallback {

	final SymptomIntroduceActivity activity;

	SymptomIntroduceErrorCallback(SymptomIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int what, Exception exception) {
		activity.handler.obtainMessage(2,
				new ErrorInfo(exception)).sendToTarget();
	}

}
