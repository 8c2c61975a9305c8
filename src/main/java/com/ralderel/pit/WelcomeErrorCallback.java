/*
 * Turns load errors into messages for the welcome activity's handler and sets loadBasic to true.
 */
package com.ralderel.pit;

import com.ralderel.util.ErrorCallback;

final class WelcomeErrorCallback implements ErrorCallback {

	final WelComeActivity activity;

	WelcomeErrorCallback(WelComeActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void onError(int what, Exception exception) {
		// Code 5 is resent as 28 with the exception, 21 is resent as 21 without it, and any other
		// code becomes 4.
		if (what == 5) {
			activity.handler.obtainMessage(28, exception).sendToTarget();
		} else if (what == 21) {
			activity.handler.obtainMessage(what, null).sendToTarget();
		} else {
			activity.handler.obtainMessage(4, exception).sendToTarget();
		}
		activity.loadBasic = true;
	}
}
