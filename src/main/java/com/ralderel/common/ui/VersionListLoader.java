package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class VersionListLoader extends BaseTask {

	final AboutActivity activity;

	VersionListLoader(AboutActivity activity, String request) {
		super(request);
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response = activity.app.getSession()
					.callTenantService("QryInfo", params);
			activity.handler.obtainMessage(3, response).sendToTarget();
		} catch (Exception e) {
			Log.e(activity.app.getAppCode(), "getVerList " + e.getMessage());
		}
	}
}
