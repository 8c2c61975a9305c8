package com.ralderel.common.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import com.ralderel.common.ViewIds;
import com.ralderel.common.ui.FileDownListActivity;
import com.ralderel.pit.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileDownListTest extends AppTestBase {
	@Test
	public void startFromListDownloadsFileInRangedBlocks() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getSyncManager(); // the start screens create it on the main thread
		byte[] data = new byte[100001];
		new Random(7).nextBytes(data);
		server.file("Down/report.pdf", data);
		File local = new File(app.getFilesDir(), "down/report.pdf");
		ContentValues row = new ContentValues();
		row.put("TenantID", 1001);
		row.put("ID", "T1");
		row.put("Descript", "检查报告");
		row.put("Url", server.getBaseUrl() + "Down/report.pdf");
		row.put("FileName", local.getPath());
		row.put("DownTime", System.currentTimeMillis());
		row.put("Status", 0);
		row.put("FileSize", 0);
		row.put("CompleteSize", 0);
		app.getLocalStorage().getWritableDatabase().insert("FileDownTask", null, row);

		FileDownListActivity screen = open(FileDownListActivity.class, null);
		ListView list = (ListView) screen.findViewById(ViewIds.listView1);
		shadowOf(list).populateItems();
		((View[]) list.getChildAt(0).getTag())[6].performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 开始
		waitUntil(() -> count("FileDownTask where ID='T1' and Status='3'") == 1);
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertEquals(1, count("FileDownTask where ID='T1' and CompleteSize=" + data.length));
	}
}
