/*
 * Receives query results on the main thread for AutoColumnActivity. Message 20 carries the
 * ServerResponse posted by AutoColumnQueryTask, and its extraFirst names the data rows to bind.
 * Messages that arrive after the activity starts finishing are dropped.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;

import org.json.JSONArray;

final class AutoColumnMessageHandler extends Handler {

	final AutoColumnActivity activity;

	AutoColumnMessageHandler(AutoColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.activity.isFinishing()) {
			Log.d(this.activity.app.getAppCode(),
					"AutoColumnActivity except finish");
			return;
		}

		if (msg.what == 20) {
			ServerResponse response = (ServerResponse) msg.obj;
			if (response!=null) {
				// A ret of 0 is treated as a failure: the server message is shown and loading ends
				// without binding anything.
				if (response.getRet() == 0) {
					AlertDialogs.createWarningDialog(this.activity,
							response.getMsg()).show();
					this.activity.setLoading(false);
					this.activity.hideProgress();
					return;
				}
				JSONArray rows = response
						.getDataRows((String) response.extraFirst);
				this.activity.bindData(rows);
				// The response is cleared only after bindData has received its rows.
				response.clear();
			} else
				this.activity.setLoading(false);
			this.activity.hideProgress();
		}
	}
}
