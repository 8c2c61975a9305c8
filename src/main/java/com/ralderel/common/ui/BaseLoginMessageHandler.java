/*
 * Dispatches login-flow events for BaseLoginActivity on the main thread. Message 4 finishes login
 * and opens the main screen, 2 shows an error, and 10 loads the configuration file that
 * ConfigReadThread found. Message 20 offers a table update through the data store, and 28 is the
 * bus reply to that update. The update path registers the activity handler under LoginUpdate
 * before it shows the dialog, and unregisters it when the reply arrives.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.database.AppDataSync;
import com.ralderel.core.response.BusMessage;

import org.json.JSONArray;

final class BaseLoginMessageHandler extends Handler {

	final BaseLoginActivity activity;

	BaseLoginMessageHandler(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			Log.d(activity.logTag,
					"LoginActivity except finish");
			return;
		}

		if (msg.what == 4) {
			activity.hideProgress();
			// The logo is fetched only when it has not been loaded yet; the download result comes
			// back through the logo listeners, not through this handler.
			if (!activity.logoLoaded) {
				Log.d(activity.logTag, "Download logo");
				activity.fetchUrl(activity.fileManager
						.getTenantUrl()
						+ activity.getLoginTitle(),
						activity.fileManager.getFilesPath()
								+ "imgLogon.tmp", true);
			}
			activity.onLoginReady();
			// The settings database is closed before the main activity starts.
			activity.settings.closeDatabase();
			activity.hideKeyboard();
			activity.startMainActivity();
		} else if (msg.what == 2) {
			activity.hideProgress();
			String exInfo = "" + msg.obj;
			AlertDialogs.createWarningDialog(activity, exInfo).show();

			activity.setProgressVisible(true);
		} else if (msg.what == 28) {
			BusMessage message = (BusMessage) msg.obj;
			activity.globalApp.getNavigator()
					.unregister("LoginUpdate");
			// Only a reply of type 28 goes on to finish login, by resending message 4 to this same
			// handler.
			if (message.type == 28) {
				activity.handler.sendEmptyMessage(4);
			}
		} else if (msg.what == 20) {
			activity.hideProgress();
			JSONArray updateTables = (JSONArray) msg.obj;
			AppDataSync dataSync = activity.globalApp
					.getDataStore();
			// The handler is registered before the dialog is shown, so that the type 28 reply is
			// routed back here.
			activity.globalApp.getNavigator()
					.register("LoginUpdate",
							activity.handler);
			dataSync.showUpdateDialog(activity,
					updateTables);
		} else if (msg.what == 10) {
			String filePath = (String) msg.obj;
			activity.hideProgress();
			activity.loadConfigFile(filePath, true);
		}
	}
}
