/*
 * Background service that, when started with an "AppStart" invocation, begins a login and runs a
 * repeating MessageSyncTimer. When started with "BootStart", it hands off to the application's
 * boot handling, but only if the boot_start_msgsvr config value is "1". Any other start, including
 * a null intent, stops the service, and onDestroy stops the timer.
 */
package com.ralderel.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.util.AppTimer;

public class MessageService extends Service {
	BaseGlobal app;

	private AppTimer msgTimer = null;

	private boolean switchMsgService(boolean autoOn) {
		int intervalMinute;
		if (msgTimer != null) {
			msgTimer.stop();
		}

		if (autoOn) {
			app.handleBootStart();
			return false;
		} else {
			Log.d(app.getAppCode(), "startMsgSvr");

			app.startLogin();
			// The interval in minutes comes from down_msg_interval (default "30") with a floor of
			// 5, so "2" gives 5 minutes, i.e. 300000 ms; a non-numeric value makes parseInt throw.
			intervalMinute = Math.max(5, Integer
					.parseInt(app.getConfig().getConfigOrDefault("down_msg_interval", "30")));

			if (msgTimer != null) {
				msgTimer.stop();
				msgTimer = null;
			}

			msgTimer = new MessageSyncTimer(MessageService.this, intervalMinute
					* 60 * 1000, AppTimer.TYPE_ALARM_WAKEUP,
					MessageService.this,
					"msgsvr" + app.getAppCode());
			msgTimer.start();
			return true;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (BaseGlobal) getApplication();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(app.getAppCode(), "cancelMsgSvr");
		if (msgTimer != null) {
			msgTimer.stop();
		}
		msgTimer = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		String invoke = "";
		if (intent != null) {
			if (intent.hasExtra("Invoke")) {
				invoke = intent.getStringExtra("Invoke");
			}
			if ("BootStart".equals(invoke)) {
				if ("1".equals(app.getConfig().getConfigValue("boot_start_msgsvr"))) {
					switchMsgService(true);
					return;
				}
			} else if ("AppStart".equals(invoke)) {
				switchMsgService(false);
				return;
			}
		}
		stopSelf();
	}

}
