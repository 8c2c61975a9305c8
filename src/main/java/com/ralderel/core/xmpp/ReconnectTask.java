package com.ralderel.core.xmpp;

import android.content.Intent;

final class ReconnectTask implements Runnable {

	final XmppManager manager;

	ReconnectTask(XmppManager xmppManager) {
		this.manager = xmppManager;
	}

	@Override
	public final void run() {
		XmppManager.log("attempting reconnection by issuing intent com.ralderel.sms.action.CONNECT");
		if (this.manager.onServiceThread) {
			if (!this.manager.notifyListeners(XmppManager.TRY_RECONNECT)) {
				this.manager.context.startService(
						new Intent("com.ralderel.sms.action.CONNECT", null,
								this.manager.context, SMSService.class));
			}
		} else {
			new ConnectThread(this).start();
		}
	}
}
