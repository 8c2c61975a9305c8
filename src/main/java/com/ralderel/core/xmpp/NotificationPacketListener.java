package com.ralderel.core.xmpp;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public final class NotificationPacketListener implements PacketListener {

	private final XmppManager manager;

	public NotificationPacketListener(final XmppManager xmppManager) {
		this.manager = xmppManager;
	}

	@Override
	public final void processPacket(Packet packet) {
		Log.d("NotificationPacketListener" , "receive packet id:"+packet.getPacketID());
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
				mNotificationPacket.setType(IQ.Type.RESULT);
				manager.sendPacket(mNotificationPacket,null);
			}
		} else {
			if (packet instanceof IQ){
				// other IQ packets are looked up but not dispatched
				listener = XmppManager.listeners.get("IQ.RESULT");
			}
		}
	}

}
