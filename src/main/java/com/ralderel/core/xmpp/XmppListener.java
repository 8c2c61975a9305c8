package com.ralderel.core.xmpp;

public interface XmppListener {

	boolean onNotification(NotificationPacket mNotificaPacket);
	
	boolean onStateChanged(XmppManager mXmppManager, int state);
	
}
