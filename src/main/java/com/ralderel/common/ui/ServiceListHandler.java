package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 20 comes from LoadServerListThread once the list is loaded; message 10 from
 * ConfigFileThread with the path of the config file it found.
 */
final class ServiceListHandler extends Handler {

	final ChoiceTenantActivity activity;

	ServiceListHandler(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 20) {
			activity.hideProgress();
			activity.refreshServerList();
		} else if (msg.what == 10) {
			activity.hideProgress();
			activity.loadConfigFile((String) msg.obj, true);
		}
	}
}
