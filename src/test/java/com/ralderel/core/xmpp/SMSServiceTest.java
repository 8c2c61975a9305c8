package com.ralderel.core.xmpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralderel.stub.xmpp.XmppPushServer;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The service's own actions: Setting (with auto login) issues CONNECT, which connects on the service thread. */
@RunWith(RobolectricTestRunner.class)
public class SMSServiceTest {
	@Test
	public void settingWithAutoLoginConnectsAndDisconnectStopsService() throws Exception {
		ReflectionHelpers.setStaticField(XmppManager.class, "instance", null); // a manager left by another test
		Application app = RuntimeEnvironment.getApplication();
		XmppPushServer server = new XmppPushServer("u2", "pw");
		final BlockingQueue<NotificationPacket> got = new LinkedBlockingQueue<NotificationPacket>();
		XmppManager.listeners.put("SVC", new XmppListener() {
			public boolean onNotification(NotificationPacket packet) {
				return got.add(packet);
			}

			public boolean onStateChanged(XmppManager manager, int state) {
				return false;
			}
		});
		ServiceController<SMSService> service = Robolectric.buildService(SMSService.class).create();
		service.get().onStartCommand(new Intent("com.ralderel.sms.action.Setting").putExtra("XMPP_HOST", XmppPushServer.HOST)
				.putExtra("XMPP_PORT", server.getPort()).putExtra("XMPP_USERNAME", "u2").putExtra("XMPP_PASSWORD", "pw")
				.putExtra("XMPP_RESOUCE", "pit").putExtra("XMPP_AUTOLOGIN", true), 0, 1);
		Intent connect = null;
		for (long end = System.currentTimeMillis() + 5000; connect == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			connect = shadowOf(app).getNextStartedService();
		}
		assertEquals("com.ralderel.sms.action.CONNECT", connect.getAction());
		service.get().onStartCommand(connect, 0, 2);
		assertEquals("u2@127.0.0.1/pit", server.awaitLogin(10000));
		// CONNECTED is broadcast once the notification listener is in place; a push before it would be dropped
		Intent changed = null;
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
			changed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
			if (changed.getIntExtra("new_state", -1) == XmppManager.CONNECTED) {
				break;
			}
		}
		assertEquals(XmppManager.CONNECTED, changed.getIntExtra("new_state", -1));
		assertTrue(changed.getBooleanExtra("TLS", false));
		server.push("p2", Collections.singletonMap("command", "SVC"));
		assertEquals("SVC", got.poll(5, TimeUnit.SECONDS).getCommand());

		service.get().onStartCommand(new Intent("com.ralderel.sms.action.DISCONNECT"), 0, 3);
		for (long end = System.currentTimeMillis() + 10000; !shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		server.close();

		// A service created again retries a refused connection (the closed port) on its own thread.
		ServiceController<SMSService> again = Robolectric.buildService(SMSService.class).create();
		again.get().onStartCommand(new Intent("com.ralderel.sms.action.Setting").putExtra("XMPP_HOST", XmppPushServer.HOST)
				.putExtra("XMPP_PORT", server.getPort()).putExtra("XMPP_USERNAME", "u2").putExtra("XMPP_PASSWORD", "pw"), 0, 1);
		while (shadowOf(app).getNextStartedService() != null) {
		}
		again.get().onStartCommand(new Intent("com.ralderel.sms.action.CONNECT"), 0, 2);
		Intent retry = null;
		for (long end = System.currentTimeMillis() + 15000; retry == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the retry waits on the system clock
			retry = shadowOf(app).getNextStartedService();
		}
		assertEquals("com.ralderel.sms.action.CONNECT", retry.getAction());
		again.destroy();
	}
}
