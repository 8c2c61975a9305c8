package com.ralderel.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver {
	final ConfigStore store;

	WifiStateReceiver(ConfigStore store) {
		this.store = store;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		NetworkStateListener listener = store.listener;
		if (info != null && listener != null) {
			listener.onNetworkStateChanged(store, info.getState());
		}
	}
}
