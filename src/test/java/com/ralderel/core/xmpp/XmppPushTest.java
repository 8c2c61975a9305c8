package com.ralderel.core.xmpp;

import static org.junit.Assert.assertEquals;

import com.ralderel.stub.xmpp.XmppPushServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {

	@Test
	public void pushedNotificationReachesListenerAndIsAcknowledged() throws Exception {
		XmppPushServer server = new XmppPushServer("u1", "pw");
		final BlockingQueue<NotificationPacket> got = new LinkedBlockingQueue<NotificationPacket>();
		XmppManager.listeners.put("CMD", new XmppListener() {
			public boolean onNotification(NotificationPacket packet) {
				return got.add(packet);
			}

			public boolean onStateChanged(XmppManager manager, int state) {
				return false;
			}
		});
		XmppManager manager = XmppManager.getInstance(RuntimeEnvironment.getApplication(), false);
		manager.setServer(XmppPushServer.HOST, server.getPort());
		manager.setCredentials("u1", "pw", "pit");
		manager.requestStateChange(XmppManager.CONNECTED);
		assertEquals(XmppManager.CONNECTED, manager.getState());

		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("id", "n1");
		fields.put("command", "CMD");
		fields.put("title", "a<b");
		server.push("p1", fields);
		NotificationPacket packet = got.poll(5, TimeUnit.SECONDS);
		assertEquals("n1", packet.getNotificationId());
		Map<String, String> ack;
		do {
			ack = server.next(5000);
		} while (!"p1".equals(ack.get("id")));
		assertEquals("result", ack.get("type"));
		assertEquals(XmppPushServer.HOST, ack.get("to"));
		manager.requestStateChange(XmppManager.DISCONNECTED);
		assertEquals(XmppManager.DISCONNECTED, manager.getState());
		server.close();
	}
}
