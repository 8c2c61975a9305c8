package com.ralderel.core.xmpp;

import android.util.Log;

import org.b.a.l;

public final class NotificationPacketListener implements l {

	private final XmppManager manager;

	public NotificationPacketListener(final XmppManager xmppManager) {
		this.manager = xmppManager;
	}

	@Override
	public final void a(org.b.a.b.j packet) {
		Log.d("NotificationPacketListener" , "receive packet id:"+packet.h());
		XmppListener listener = null;
		if (packet instanceof NotificationPacket) {
			NotificationPacket mNotificationPacket = (NotificationPacket) packet;
			if(mNotificationPacket!=null){
				listener = XmppManager.listeners.get(mNotificationPacket.getCommand());
				if(listener==null){
					listener = XmppManager.listeners.get("RECEIVEALL");
				}
				
				if(listener!=null){
					listener.onNotification(mNotificationPacket);
				}
				mNotificationPacket.suppress();
				mNotificationPacket.reset();
				mNotificationPacket.a(org.b.a.b.e.c);
				manager.sendPacket((NotificationPacket)mNotificationPacket,null);
			}
		} else {
			if (packet instanceof org.b.a.b.d){
				// other IQ packets are looked up but not dispatched
				listener = XmppManager.listeners.get("IQ.RESULT");
			}
		}
	}

}
