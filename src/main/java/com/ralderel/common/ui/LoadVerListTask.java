/*
 * Fetches the version history through QryInfo in the background and posts the response to
 * VerHistoryActivity's handler as message 20, where the VerList rows are bound.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.core.response.ServerResponse;

final class LoadVerListTask extends
		com.ralderel.common.util.BaseTask {

	final VerHistoryActivity activity;

	LoadVerListTask(VerHistoryActivity activity, String tag) {
		super(tag);
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response = this.activity.settings
					.callTenantService("QryInfo", super.params);
			this.activity.handler.obtainMessage(20, response)
					.sendToTarget();
		} catch (Exception e) {
			Log.e(this.activity.app.getAppCode(),
					"getVerList " + e.getMessage());
		}
	}
}
