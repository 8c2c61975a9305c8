package com.ralderel.common.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi state for the login: the current SSID, the configured networks, and a listener told of
 * every network state change while it is set.
 */
public final class ConfigStore {
	final Context context;
	final WifiManager wifiManager;
	NetworkStateListener listener;
	private WifiStateReceiver receiver;
	private String currentSsid = "";

	/** The SSID before a connect was started; listeners compare the new SSID against it. */
	public String previousSsid = "";

	public ConfigStore(Context context) {
		this.context = context.getApplicationContext();
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Reads the SSID of the current connection again, without the quotes Android puts around it.
	 * No connection gives "".
	 */
	public final void refresh() {
		String ssid = "";
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info != null && info.getSSID() != null && info.getNetworkId() != -1) {
			ssid = unquote(info.getSSID());
		}
		currentSsid = ssid;
	}

	public final boolean isWifiEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public final String getCurrentSsid() {
		return currentSsid;
	}

	public final void startScan() {
		if (wifiManager != null) {
			wifiManager.startScan();
		}
	}

	/**
	 * Returns the id of the configured network with this SSID, or -1 when it is not configured.
	 */
	public final int findNetworkId(String ssid) {
		List<WifiConfiguration> configs = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (config.SSID != null && unquote(config.SSID).equals(ssid)) {
					return config.networkId;
				}
			}
		}
		return -1;
	}

	/**
	 * Starts connecting to the network, turning the others off. The outcome reaches the listener.
	 */
	public final boolean connectNetwork(int networkId) {
		return wifiManager != null && wifiManager.enableNetwork(networkId, true);
	}

	/**
	 * A listener registers the state receiver and null unregisters it.
	 */
	public final void setStateListener(NetworkStateListener listener) {
		this.listener = listener;
		if (listener != null && receiver == null) {
			receiver = new WifiStateReceiver(this);
			context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		} else if (listener == null && receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private static String unquote(String ssid) {
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
