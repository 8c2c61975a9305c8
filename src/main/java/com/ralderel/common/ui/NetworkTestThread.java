package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class NetworkTestThread extends BaseTask {

	final AboutActivity activity;

	NetworkTestThread(AboutActivity activity, String request, long startTime) {
		super(request, 0, 0, Long.valueOf(startTime));
		this.activity = activity;
	}

	/**
	 * Posts message 20 with the response; extraFirst carries the start time so the handler can
	 * show the elapsed time.
	 */
	@Override
	public final void run() {
		try {
			ServerResponse response = activity.app.getSession()
					.callPlatformService("TestNetStatus", params);
			response.extraFirst = extra;
			activity.handler.obtainMessage(20, response).sendToTarget();
		} catch (Exception e) {
			Log.e(activity.app.getAppCode(), "TestNetStatus " + e.getMessage());
		}
	}
}
