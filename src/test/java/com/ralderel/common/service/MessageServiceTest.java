package com.ralderel.common.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.stub.server.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest extends AppTestBase {
	@Test
	public void bootStartsServiceWhoseTimerSyncsMessagesAndNotifies() throws Exception {
		chooseHospital("1001", "演示医院");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_txtUserId)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_txtPwd)).setText("123456");
		login.findViewById(R.id.login_btnLogin).performClick();
		waitUntil(login::isFinishing);
		app.setUserCode(""); // a boot starts a new process: its session knows only the user the last login kept
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the type name unset
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		server.add("UserMsg", new JSONObject().put("ID", "M9").put("TenantID", 1001).put("MsgID", "M9").put("Sender", "system")
				.put("Receiver", "13800000000").put("SendTo", "13800000000").put("MsgType", "1").put("Level", 1).put("MsgCategory", "Notice")
				.put("Subject", "报告已出").put("Content", "请查看").put("Status", 1).put("TS_Create", HospitalServer.jsonDate(System.currentTimeMillis())));

		ServiceController<MessageService> off = Robolectric.buildService(MessageService.class,
				new Intent(app, MessageService.class).putExtra("Invoke", "BootStart")).create().startCommand(0, 1);
		assertTrue(shadowOf(off.get()).isStoppedBySelf()); // boot start not switched on
		app.getSettings().setConfig("boot_start_msgsvr", "1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals("BootStart", boot.getStringExtra("Invoke"));
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, boot).create().startCommand(0, 1);
		Intent appStart = shadowOf(app).getNextStartedService();
		assertEquals("AppStart", appStart.getStringExtra("Invoke"));
		service.get().onStartCommand(appStart, 0, 2);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
		// startLogin leaves five connection checks: the first two only count down
		for (int i = 0; i < 3; i++) {
			alarm.operation.send();
			ShadowLooper.idleMainLooper();
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(1, n.number);
		assertEquals(1, count("msgdata where MsgID='M9' and IsRead=0"));
		service.destroy();
		assertNull(alarms.getNextScheduledAlarm());
	}
}
