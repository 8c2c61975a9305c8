/*
 * Calls the QryInfo tenant service for AutoColumnActivity off the main thread and posts the
 * response to the activity's handler as message 20.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class AutoColumnQueryTask extends BaseTask {

	final AutoColumnActivity activity;

	AutoColumnQueryTask(AutoColumnActivity activity, String tag, Object tag2) {
		super(tag, 0, 0, tag2);
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response = this.activity.networkState
					.callTenantService("QryInfo", params);
			// The extra passed in as tag2 travels with the response, so the handler knows which
			// data rows to read.
			response.extraFirst = this.extra;
			this.activity.handler.obtainMessage(20,
					response).sendToTarget();
			complete();
		} catch (Exception e) {
			Log.e(this.activity.app.getAppCode(),
					"AutoColumnActivity QryData" + e.getMessage());
		}
	}
}
