package com.ralderel.pit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.core.response.BusMessage;
import com.ralderel.pit.msg.MsgDetailActivity;
import com.ralderel.pit.msg.MsgListActivity;
import com.ralderel.pitcqflzx.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MsgTest extends FindTestBase {
	/** The poller's tick: home asks the server for new messages; returns the screen the newest notification opens. */
	private Intent poll(int notifications) {
		app.getNavigator().dispatch(new BusMessage(183, "HospMain_ExitApp", ""));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> Shadows.shadowOf(manager).size() == notifications);
		List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
		return Shadows.shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
	}

	private static View unread(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.msg_item_unread);
	}

	@Test
	public void newMessagesNotifyAndAreReadAndDeleted() throws Exception {
		openHome();
		// two public notices: one notification opening the message list
		Intent notified = poll(1);
		assertEquals(MsgListActivity.class.getName(), notified.getComponent().getClassName());
		assertEquals(2, count("msgdata"));
		MsgListActivity screen = open(MsgListActivity.class, notified);
		ListView list = screen.findViewById(R.id.msg_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, unread(list, 0).getVisibility());
		String date = ((TextView) list.getChildAt(0).findViewById(R.id.msg_item_date)).getText().toString();
		assertEquals("2026-12-05 09:00", date);

		list.performItemClick(null, 0, 0);
		Intent intent = next(screen);
		MsgDetailActivity detail = open(MsgDetailActivity.class, intent);
		assertEquals(intent.getStringExtra("Content"), ((TextView) detail.findViewById(R.id.msg_detail_content)).getText().toString());
		assertEquals(date, ((TextView) detail.findViewById(R.id.msg_detail_date)).getText().toString());
		assertEquals(1, count("msgdata where Status = '1'"));
		Shadows.shadowOf(screen).receiveResult(intent, Shadows.shadowOf(detail).getResultCode(), null);
		assertEquals(View.GONE, unread(list, 0).getVisibility());

		list.performItemClick(null, 1, 0);
		intent = next(screen);
		detail = open(MsgDetailActivity.class, intent);
		detail.findViewById(R.id.title_btn_common).performClick();
		assertTrue(detail.isFinishing());
		Shadows.shadowOf(screen).receiveResult(intent, Shadows.shadowOf(detail).getResultCode(), null);
		assertEquals(1, count("msgdata"));
		assertEquals(1, list.getAdapter().getCount());

		// one more notice: its notification opens the message itself
		server.add("Notice", new JSONObject().put("ID", "N9").put("Msg", "停诊通知").put("OP_Update", "门诊部").put("UserCode", "")
				.put("MsgType", "PUB").put("Describe", "明日下午停诊。").put("TS_Create", "/Date(" + System.currentTimeMillis() + "+08)/"));
		notified = poll(2);
		assertEquals("N9", notified.getStringExtra("ID"));
		Activity one = open(MsgDetailActivity.class, notified);
		assertEquals("明日下午停诊。", ((TextView) one.findViewById(R.id.msg_detail_content)).getText().toString());
		assertEquals(1, count("msgdata where ID = 'N9' and Status = '1'"));
	}
}
