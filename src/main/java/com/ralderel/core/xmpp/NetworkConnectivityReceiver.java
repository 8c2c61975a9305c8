package com.ralderel.core.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Passes connectivity changes to {@link SMSService} as
 * com.ralderel.sms.action.NETWORK_STATUS_CHANGED.
 */
final class NetworkConnectivityReceiver extends BroadcastReceiver {

	private static NetworkConnectivityReceiver receiver;
	private int lastType = -1;

	static synchronized void register(Context context) {
		if (receiver == null) {
			receiver = new NetworkConnectivityReceiver();
			context.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int type = info == null ? -1 : info.getType();
		boolean networkChanged = type != this.lastType;
		this.lastType = type;
		Intent service = new Intent("com.ralderel.sms.action.NETWORK_STATUS_CHANGED", null,
				context, SMSService.class);
		service.putExtra("networkChanged", networkChanged);
		service.putExtra("connectedOrConnecting", info != null && info.isConnectedOrConnecting());
		service.putExtra("connected", info != null && info.isConnected());
		context.startService(service);
	}
}
