package com.ralderel.core.xmpp;

final class ConnectThread extends Thread {

	private final ReconnectTask task;

	ConnectThread(ReconnectTask reconnectTask) {
		this.task = reconnectTask;
	}

	@Override
	public final void run() {
		this.task.manager.requestStateChange(XmppManager.CONNECTED);
	}
}
