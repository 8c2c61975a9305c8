package com.ralderel.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.ralderel.common.ViewIds;
import com.ralderel.pit.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The framework's server/hospital choice (with config file import) and voice recording screens, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceAndRecordTest extends AppTestBase {
	/** The check box of a row as the screen shows it: the row spans the list, which lies under 全选. */
	private static CheckedTextView check(ListView list, int row) {
		ShadowLooper.idleMainLooper();
		View shown = list.getChildAt(row);
		assertEquals(list.getWidth(), shown.getWidth());
		assertTrue(list.getTop() >= ((View) list.getParent()).findViewById(ViewIds.checkSelectAll).getBottom());
		return (CheckedTextView) shown.findViewById(ViewIds.tenantCheck);
	}

	@Test
	public void hospitalAndServerChoiceReturnTheChosenEntry() throws Exception {
		for (int i = 1; i <= 30; i++) // more hospitals than the screen shows
			server.add("Tenant", new JSONObject().put("TenantID", 2000 + i).put("TenantName", "医院" + i));
		ChoiceTenantActivity hospitals = open(ChoiceTenantActivity.class,
				new Intent(app, ChoiceTenantActivity.class).putExtra("platformsvr", "0"));
		waitUntil(() -> hospitals.services != null);
		hospitals.findViewById(ViewIds.btnOk).performClick();
		assertEquals("请选择服务器！", ShadowToast.getTextOfLatestToast());
		check(hospitals.serviceListView, 1).performClick();
		drag(hospitals.serviceListView, -3000); // the row scrolled away and back keeps its tick
		drag(hospitals.serviceListView, 3000);
		assertTrue(check(hospitals.serviceListView, 1).isChecked());
		hospitals.findViewById(ViewIds.btnOk).performClick();
		Intent chosen = shadowOf(hospitals).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(hospitals).getResultCode());
		assertEquals("1002", chosen.getStringExtra("tenantid"));
		assertEquals(server.tenantUrl(1002), chosen.getStringExtra("svraddr"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(app.getAppDir()).mkdirs();
		Files.write(new File(app.getAppDir() + "RaldeRel.config").toPath(), ("<Platform><SvrAddr Name=\"本地平台\" Url1=\"" + server.getBaseUrl()
				+ "\" Url2=\"\"/></Platform>").getBytes(StandardCharsets.UTF_8));
		ChoiceTenantActivity platforms = open(ChoiceTenantActivity.class, new Intent(app, ChoiceTenantActivity.class).putExtra("platformsvr", "1"));
		platforms.findViewById(ViewIds.titleExtraButton).performClick(); // 读配置
		waitUntil(() -> platforms.serviceListView.getAdapter() != null && platforms.serviceListView.getAdapter().getCount() == 1);
		check(platforms.serviceListView, 0).performClick();
		platforms.findViewById(ViewIds.btnOk).performClick();
		assertEquals("本地平台", shadowOf(platforms).getResultIntent().getStringExtra("svrname"));
		assertEquals("1", shadowOf(platforms).getResultIntent().getStringExtra("platformsvr"));
	}

	@Test
	public void recordingIsCheckedAndHandedBack() {
		RecordAudioActivity recorder = open(RecordAudioActivity.class, new Intent(app, RecordAudioActivity.class).putExtra("FilePath", "SheetDoc"));
		assertTrue(new File(app.getAppDir() + "SheetDoc/Upload/").isDirectory());
		recorder.findViewById(ViewIds.bb).performClick(); // play
		assertEquals("当前没有可用的录音!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		recorder.findViewById(ViewIds.aR).performClick(); // record
		recorder.findViewById(ViewIds.bb).performClick();
		assertEquals("请先停止录音!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		recorder.findViewById(ViewIds.aG).performClick(); // 确定
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		assertEquals("tmp-record.mp4", shadowOf(recorder).getResultIntent().getStringExtra("FileName"));
		assertEquals("录音完成", ((android.widget.TextView) recorder.findViewById(ViewIds.bz)).getText().toString());
	}
}
