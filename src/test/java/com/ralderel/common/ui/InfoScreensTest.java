package com.ralderel.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The framework's product, version, feedback, log and web plug-in screens, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestBase {
	private static String lastMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void productsAboutAndVersionHistoryShowServerLists() throws Exception {
		chooseHospital("1001", "演示医院");
		ProductListActivity products = open(ProductListActivity.class, null);
		waitUntil(() -> products.products != null);
		ListView list = (ListView) products.findViewById(ViewIds.cr);
		shadowOf(list).populateItems();
		assertEquals("掌上医院", ((TextView) list.getChildAt(0).findViewById(ViewIds.bj)).getText().toString());

		AboutActivity about = open(AboutActivity.class, null);
		TextView memo = (TextView) about.findViewById(ViewIds.version_memo_text);
		waitUntil(() -> memo.getText().toString().equals("新增服务评价与智能导诊。"));
		assertEquals("新增服务评价与智能导诊。", app.getConfig().getConfigValue("VerBuild360"));
		about.findViewById(ViewIds.right_button).performClick();
		Intent history = next(about);
		VerHistoryActivity versions = open(VerHistoryActivity.class, history);
		waitUntil(() -> versions.versions != null);
		assertEquals(2, versions.versionList.getAdapter().getCount());
	}

	@Test
	public void feedbackAndTraceLogAreSent() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getDataManager().setToken("13800000000");
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		EditText input = (EditText) feedback.findViewById(ViewIds.feedbackInput);
		input.setText("好");
		feedback.findViewById(ViewIds.btnOk).performClick();
		assertEquals("输入的内容过少,请补充!", lastMessage());
		input.setText("挂号页面打不开");
		feedback.uiRadio.setChecked(true);
		feedback.findViewById(ViewIds.btnOk).performClick();
		waitUntil(() -> server.rows("Feedback").length() == 1);
		waitUntil(() -> lastMessage().startsWith("非常感谢"));
		JSONArray rows = server.rows("Feedback");
		assertEquals("UI", rows.getJSONObject(0).getString("FeedbackType"));
		assertEquals("挂号页面打不开", rows.getJSONObject(0).getString("Feedback"));

		LogCatActivity log = open(LogCatActivity.class, null);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the export starts after 100 ms
		assertNotNull(log.logPath);
		log.saveButton.performClick(); // 刷新: shows the exported file
		assertTrue(log.logView.getText().toString().contains("UserCode:13800000000"));
		log.sendButton.performClick();
		waitUntil(() -> server.rows("TraceLog").length() == 1);
		assertTrue(server.rows("TraceLog").getJSONObject(0).getString("Content").contains("TenantID:1001"));
	}

	@Test
	public void htmlPluginLoadsUrlWithUserValues() {
		app.getDataManager().setToken("13800000000");
		Intent intent = new Intent(app, HtmlPluginActivity.class).putExtra("Url", server.getBaseUrl() + "Images/Maps/a.html?user=@UserCode")
				.putExtra("Title", "导航");
		HtmlPluginActivity page = open(HtmlPluginActivity.class, intent);
		assertEquals(server.getBaseUrl() + "Images/Maps/a.html?user=13800000000", shadowOf(page.webView).getLastLoadedUrl());
	}
}
