package com.ralderel.core.xmpp;

final class DisconnectTask implements Runnable {

	private final XmppManager manager;

	DisconnectTask(XmppManager xmppManager) {
		this.manager = xmppManager;
	}

	@Override
	public final void run() {
		this.manager.connection.disconnect();
	}
}
