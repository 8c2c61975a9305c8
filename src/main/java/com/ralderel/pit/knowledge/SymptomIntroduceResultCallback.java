/*
 * Posts each server response to the activity's handler with the caller's what code unchanged, so
 * the response is processed on that handler's thread.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class SymptomIntroduceResultCallback implements DataCallback {

	final SymptomIntroduceActivity activity;

	SymptomIntroduceResultCallback(SymptomIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onData(int what, ServerResponse result) {
		activity.handler.obtainMessage(what, result).sendToTarget();
	}

}
