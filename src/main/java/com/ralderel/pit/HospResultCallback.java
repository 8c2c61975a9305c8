/*
 * Forwards each server response to HospMainActivity's handler, using the request type as the
 * message code, so the result is processed on the handler's thread.
 */
package com.ralderel.pit;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class HospResultCallback implements DataCallback {
	final HospMainActivity activity;
	HospResultCallback(HospMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onData(int type, ServerResponse responseObj) {
		this.activity.handler.obtainMessage(type, responseObj)
				.sendToTarget();
	}
	
}
