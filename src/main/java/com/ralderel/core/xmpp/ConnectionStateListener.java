package com.ralderel.core.xmpp;

import org.jivesoftware.smack.ConnectionListener;

final class ConnectionStateListener implements ConnectionListener {

	private final XmppManager manager;

	ConnectionStateListener(XmppManager xmppManager) {
		this.manager = xmppManager;
	}

	@Override
	public final void connectionClosed() {
		XmppManager.log("xmpp connection closed");
	}

	@Override
	public final void connectionClosedOnError(Exception e) {
		XmppManager.logError("xmpp connection closed on error", e);
		this.manager.scheduleReconnect();
	}

	@Override
	public final void reconnectingIn(int seconds) {
	}

	@Override
	public final void reconnectionSuccessful() {
	}

	@Override
	public final void reconnectionFailed(Exception e) {
	}
}
