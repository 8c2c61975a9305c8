package com.ralderel.common.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;

import com.ralderel.common.ViewIds;
import com.ralderel.common.ui.FileDownListActivity;
import com.ralderel.pit.AppTestBase;
import com.ralderel.stub.ftp.FtpFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileDownListTest extends AppTestBase {
	/** Lists a task as a caller stores it, opens the download list and picks 开始 from the row's menu. */
	private void startFromList(String id, String url, File local) {
		ContentValues row = new ContentValues();
		row.put("TenantID", 1001);
		row.put("ID", id);
		row.put("Descript", "检查报告");
		row.put("Url", url);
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
		waitUntil(() -> count("FileDownTask where ID='" + id + "' and Status='3'") == 1);
		// the row shows the end only after the screen's handler took the engine's last message, sent after the store
		waitUntil(() -> DownloadTask.statusName(DownloadTask.STATUS_SUCCESS)
				.equals(((android.widget.TextView) ((View[]) list.getAdapter().getView(0, null, list).getTag())[5]).getText().toString()));
	}

	@Test
	public void startFromListDownloadsFileInRangedBlocks() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getSyncManager(); // the start screens create it on the main thread
		byte[] data = new byte[100001];
		new Random(7).nextBytes(data);
		server.file("Down/report.pdf", data);
		File local = new File(app.getFilesDir(), "down/report.pdf");
		startFromList("T1", server.getBaseUrl() + "Down/report.pdf", local);
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertEquals(1, count("FileDownTask where ID='T1' and CompleteSize=" + data.length));
	}

	@Test
	public void startFromListDownloadsFileWithSpaceInItsName() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getSyncManager();
		byte[] data = new byte[20000];
		new Random(5).nextBytes(data);
		server.file("Down/检查 报告.pdf", data);
		File local = new File(app.getFilesDir(), "down/space.pdf");
		startFromList("T3", server.getBaseUrl() + "Down/检查 报告.pdf", local);
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		// a link whose name is already encoded reaches the same file
		File encoded = new File(app.getFilesDir(), "down/encoded.pdf");
		startFromList("T4", server.getBaseUrl() + "Down/%E6%A3%80%E6%9F%A5%20%E6%8A%A5%E5%91%8A.pdf", encoded);
		assertArrayEquals(data, Files.readAllBytes(encoded.toPath()));
	}

	@Test
	public void ftpDownloadFinishesWithTheSizeRead() throws Exception {
		chooseHospital("1001", "演示医院");
		app.getSyncManager();
		byte[] data = new byte[30000];
		new Random(3).nextBytes(data);
		File root = Files.createTempDirectory("ftp").toFile();
		Files.write(new File(root, "report.pdf").toPath(), data);
		FtpFileServer ftp = new FtpFileServer(root, "doc", "pw");
		File local = new File(app.getFilesDir(), "down/ftp.pdf");
		startFromList("T2", "ftp://doc:pw@127.0.0.1:" + ftp.getPort() + "/report.pdf", local);
		ftp.stop();
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertEquals(1, count("FileDownTask where ID='T2' and FileSize=" + data.length));
	}
}
