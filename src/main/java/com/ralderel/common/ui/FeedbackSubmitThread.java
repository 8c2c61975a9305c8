package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.core.response.ServerResponse;

/**
 * Sends the feedback built by submitFeedback and posts the response as message 3.
 */
final class FeedbackSubmitThread extends Thread {

	final FeedbackActivity activity;

	FeedbackSubmitThread(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ServerResponse response = null;
		try {
			response = activity.app.getSession().callPlatformService("saveUserFeedback",
					activity.feedbackJson);
		} catch (Exception e) {
			Log.e(activity.app.getAppCode(), "saveUserFeedback " + e.getMessage());
		}
		// A null response makes the handler show its error text.
		activity.handler.obtainMessage(3, response).sendToTarget();
	}
}
