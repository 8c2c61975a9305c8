/*
 * Forwards each result to the welcome handler under its own code. It sets loadBasic to true when
 * the result is null or has ret 0, and once loadBasic is true this callback never clears it.
 */
package com.ralderel.pit;

import com.ralderel.core.response.ServerResponse;
import com.ralderel.util.DataCallback;

final class WelcomeResultCallback implements DataCallback {

	final WelComeActivity activity;

	WelcomeResultCallback(WelComeActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void onData(int what, ServerResponse result) {
		activity.handler.obtainMessage(what, result).sendToTarget();
		if (!activity.loadBasic) {
			activity.loadBasic = result == null || result.getRet() == 0;
		}
	}
}
