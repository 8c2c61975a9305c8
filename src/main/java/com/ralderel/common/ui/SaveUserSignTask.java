/*
 * Sends the signature save request through QryInfo in the background. The response is posted as
 * message 20 with arg1 set to 2, which the signature handler treats as a save and answers with a
 * success hint.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.util.BaseTask;
import com.ralderel.core.response.ServerResponse;

final class SaveUserSignTask extends BaseTask {

	final UserSignatureActivity activity;

	SaveUserSignTask(UserSignatureActivity activity, String tag) {
		super(tag);
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ServerResponse response = activity.app.getSession()
					.callTenantService("QryInfo", params);
			activity.handler.obtainMessage(20, 2, 0,
					response).sendToTarget();
		} catch (Exception e) {
			Log.e(activity.app.getAppCode(),
					"saveUserSign " + e.getMessage());
		}
	}
}
