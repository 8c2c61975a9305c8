/*
 * Forwards a server response to the pregnancy-day activity's handler with the callback type as the
 * message's what, so a type of 20 takes the handler's response path.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class PregnancyCalcDayResultCallback implements DataCallback {
	final PregnancyCalcDayActivity activity;

	PregnancyCalcDayResultCallback(PregnancyCalcDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onData(int type, ServerResponse response) {
		activity.handler.obtainMessage(type, response).sendToTarget();
	}
}
