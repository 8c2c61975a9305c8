/*
 * Forwards a server response to the detail activity's handler, using the callback type as the
 * message's what, so a type of 20 reaches FirstAidHandler's response branch.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class FirstAidResultCallback implements DataCallback {
	final FirstAidDetailActivity activity;

	FirstAidResultCallback(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onData(int type, ServerResponse response) {
		activity.handler.obtainMessage(type, response).sendToTarget();
	}
}
