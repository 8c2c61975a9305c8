/*
 * Reacts to network state changes during login. When the state is CONNECTED, it compares the
 * current SSID with the configured "wifissid" value: a match marks the user as logged in, and a
 * mismatch shows a toast that names the expected network. When the state is UNKNOWN, it hides
 * progress and shows a failure toast.
 */
package com.ralderel.pit;

import android.net.NetworkInfo;

import com.ralderel.common.util.ConfigStore;
import com.ralderel.common.util.NetworkStateListener;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;

final class LoginNetworkListener implements NetworkStateListener {

	final BaseLoginActivity activity;
	
	LoginNetworkListener(BaseLoginActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onNetworkStateChanged(ConfigStore configStore, NetworkInfo.State state) {
		if (state == NetworkInfo.State.CONNECTED) {
			// The store is refreshed before the current SSID and previousSsid are read below.
			configStore.refresh();

			String desireSsid = activity.settings.getConfigValue("wifissid");
			String reportName = configStore.getCurrentSsid();

			// Act only when a non-empty SSID differs from previousSsid, so repeated CONNECTED events
			// for the same network are ignored.
			if (!AppUtils.isNullOrEmpty(reportName)
					&& !reportName.equals(configStore.previousSsid)) {
				activity.hideProgress();
				if (desireSsid.equals(reportName)) {
					activity.markLoggedIn();
				} else {
					AlertDialogs.showToast(activity, "连接" + desireSsid + "失败!");
				}
				// The listener removes itself after the first decisive result, so a later
				// reconnect does not log in again through this object.
				configStore.setStateListener(null);
			}
		} else if (state == NetworkInfo.State.UNKNOWN) {
			// An UNKNOWN state ends the wait with a toast but leaves the listener registered.
			activity.hideProgress();
			AlertDialogs.showToast(activity, "连接失败!");
		}
	}
}
