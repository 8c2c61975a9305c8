package com.ralderel.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;
import com.ralderel.stub.server.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The framework's message list, detail and new-message screens, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest extends AppTestBase {
	@Test
	public void listSyncsOpensConversationAndNewMessageIsSent() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getDataManager().setToken("13800000000");
		app.getDataManager().setUsername("演示用户");
		server.add("UserMsg", new JSONObject().put("ID", "M9").put("TenantID", 1001).put("MsgID", "M9").put("Sender", "王医生[D01]")
				.put("Receiver", "13800000000").put("SendTo", "13800000000").put("MsgType", "0").put("Subject", "")
				.put("Content", "请明天复诊")
				.put("Attachment", "[{\"Code\":\"Image\",\"Name\":\"a.jpg\"},{\"Code\":\"Audio\",\"Name\":\"b.amr\"}]").put("Status", 1).put("TS_Create", HospitalServer.jsonDate(System.currentTimeMillis())));

		UserMessageActivity list = open(UserMessageActivity.class, null);
		TextView countText = (TextView) list.findViewById(ViewIds.countText);
		waitUntil(() -> countText.getText().toString().equals("1/2条消息"));
		ListView listView = (ListView) list.findViewById(ViewIds.listView);
		shadowOf(listView).populateItems();
		int row = ((android.database.Cursor) listView.getItemAtPosition(0)).getString(1).equals("M9") ? 0 : 1;
		shadowOf(listView).performItemClick(row);
		assertEquals("0/2条消息", countText.getText().toString());
		Intent detail = next(list);
		assertEquals("王医生[D01]", detail.getStringExtra("Sender"));

		MessageDetailActivity conversation = open(MessageDetailActivity.class, detail);
		assertEquals(1, conversation.listView.getAdapter().getCount());
		shadowOf(conversation.listView).populateItems();
		ViewGroup thumbs = (ViewGroup) conversation.listView.getChildAt(0).findViewById(ViewIds.attachmentView);
		assertEquals(2, thumbs.getChildCount()); // each attachment gets its own thumbnail
		for (int i = 0; i < 2; i++)
			assertNotNull(thumbs.getChildAt(i).findViewById(ViewIds.attachmentThumb).getTag(TagIds.rtag));

		Intent write = new Intent(app, MessageDetailActivity.class).putExtra("NewMsg", 1).putExtra("MsgType", "0").putExtra("MsgContent", "");
		MessageDetailActivity compose = open(MessageDetailActivity.class, write);
		((EditText) compose.findViewById(ViewIds.receiverEdit)).setText("D1");
		compose.findViewById(ViewIds.sendButton).performClick();
		assertEquals("请输入完整的收信人。", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		((EditText) compose.findViewById(ViewIds.receiverEdit)).setText("王医生[D01]");
		((EditText) compose.findViewById(ViewIds.contentEdit)).setText("好的，谢谢");
		compose.findViewById(ViewIds.sendButton).performClick();
		waitUntil(() -> "发送成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		JSONObject sent = server.get("UserMsg", "Content", "好的，谢谢");
		assertEquals("王医生[D01]", sent.getString("SendTo"));
		assertEquals(1, count("msgdata where Content='好的，谢谢' and NewFlag=0"));
	}
}
