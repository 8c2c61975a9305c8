/*
 * Searches external storage for the configuration file on a background thread, then hands the
 * found path to the login handler as message 10, where it is loaded.
 */
package com.ralderel.common.ui;

import android.os.Environment;
import android.os.Message;

final class ConfigReadThread extends Thread {

	final BaseLoginActivity activity;

	ConfigReadThread(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String filePath = activity.findConfigFile(
				"" + Environment.getExternalStorageDirectory(), "AcmeSoft.cfg", 0);

		Message msg = activity.handler
				.obtainMessage(10, filePath);
		activity.handler.sendMessage(msg);
	}
	
}
