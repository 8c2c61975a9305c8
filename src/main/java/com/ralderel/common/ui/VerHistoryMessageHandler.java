/*
 * Binds the version list when message 20 arrives from LoadVerListTask. A ret of 0 shows the server
 * message and returns without binding; otherwise the VerList rows replace activity.versions.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

final class VerHistoryMessageHandler extends Handler {

	final VerHistoryActivity activity;

	VerHistoryMessageHandler(VerHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.app.getAppCode(),
					"VerHistoryActivity except finish");
			return;
		}

		if (msg.what == 20) {
			final ServerResponse response = (ServerResponse) msg.obj;
			if (response!=null) {
				if (response.getRet() == 0) {
					activity.hideProgress();
					AlertDialogs.createWarningDialog(activity,
							response.getMsg()).show();
					return;
				}
				activity.versions = response
						.getDataRows("VerList");
			}
			activity.bindVersions();
			activity.hideProgress();
		}
	}

}
