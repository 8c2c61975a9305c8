/*
 * Reacts to network state changes during login. Once connected to a new Wi-Fi network, it hides
 * the login progress and then does one of two things. If the SSID matches the configured
 * "wifissid" value, it logs in; otherwise it shows a failure toast. An UNKNOWN state hides
 * progress and shows a generic failure toast.
 */
package com.ralderel.common.ui;

import android.net.NetworkInfo.State;

import com.ralderel.common.util.ConfigStore;
import com.ralderel.common.util.NetworkStateListener;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;

/** 登录网络监听 */
final class LoginNetworkListener implements NetworkStateListener {
	final BaseLoginActivity loginActivity;

	LoginNetworkListener(BaseLoginActivity parent) {
		this.loginActivity = parent;
	}

	@Override
	public final void onNetworkStateChanged(ConfigStore optionsStore, State state) {
		if (state == State.CONNECTED) {
			// The store is refreshed before the current SSID is read from it.
			optionsStore.refresh();
			String expectedSsid = loginActivity.settings.getConfigValue("wifissid");
			String actualSsid = optionsStore.getCurrentSsid();
			// Acts only on a non-empty SSID different from optionsStore.previousSsid, then removes
			// itself so it acts once.
			if (!AppUtils.isNullOrEmpty(actualSsid) && !actualSsid.equals(optionsStore.previousSsid)) {
				loginActivity.hideProgress();
				// expectedSsid is dereferenced here, so the "wifissid" config value must be
				// non-null whenever a new SSID arrives.
				if (expectedSsid.equals(actualSsid)) {
					loginActivity.performLogin(false);
				} else {
					AlertDialogs.showToast(loginActivity, "连接" + expectedSsid + "失败!");
				}
				optionsStore.setStateListener((NetworkStateListener) null);
			}
		} else if (state == State.UNKNOWN) {
			loginActivity.hideProgress();
			AlertDialogs.showToast(loginActivity, "连接失败!");
		}
	}
}
