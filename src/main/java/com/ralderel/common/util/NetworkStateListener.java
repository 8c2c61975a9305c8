package com.ralderel.common.util;

import android.net.NetworkInfo;

public interface NetworkStateListener {
	void onNetworkStateChanged(ConfigStore store, NetworkInfo.State state);
}
