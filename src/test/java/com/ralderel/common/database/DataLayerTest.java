package com.ralderel.common.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralderel.common.sync.BaseService;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.AppTestBase;
import com.ralderel.stub.server.HospitalServer;

import java.net.ServerSocket;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestBase {

	private void loggedIn() {
		openHome();
		app.setLoggedIn(true);
		app.setUserCode("13800000000");
		app.setAccountId("1");
	}

	@Test
	public void configAndSyncTimesRoundTrip() {
		chooseHospital("1001", "演示医院");
		DataStore store = app.getSettings();
		store.setConfig("usercode", "13800000000");
		store.setTenantConfig("Down/Picture/HomePage", "1");
		assertEquals("13800000000", store.getConfigValue("usercode"));
		assertEquals("1", store.getTenantConfigValue("Down/Picture/HomePage"));
		// tenant times (saveBasicTime) are read per hospital, the others (saveBasicTimeValue) for every hospital
		store.saveBasicTime("lastbasictime", 1765000000000L);
		store.saveBasicTimeValue("13800000000-lastmsgtime", 1765000001000L);
		assertEquals(1765000000000L, store.getBasicLastTime("lastbasictime").longValue());
		assertEquals(1765000001000L, store.getBasicTimeOf("13800000000-lastmsgtime", "").longValue());
		CommonConfig.tenantId = "1002";
		assertEquals(CommonConfig.EPOCH_1900, store.getBasicLastTime("lastbasictime"));
		assertEquals(1765000001000L, store.getTimeWithDefault("Basic", "13800000000-lastmsgtime").longValue());
	}

	@Test
	public void sheetStoreSavesAndReloadsAFilledForm() {
		loggedIn();
		SheetStore sheets = app.getSyncManager().getHelper();
		ContentValues sheet = new ContentValues();
		sheet.put("ID", "F1");
		sheet.put("ParentSheetID", "-1");
		sheet.put("Reserved1", "1");
		sheet.put("SheetCode", "SAT");
		sheet.put("TotalValue", 10.0);
		sheet.put("UpdateFlag", 1);
		sheet.put("NewFlag", 1);
		ContentValues detail = new ContentValues();
		detail.put("ID", "FD1");
		detail.put("Reserved1", "1");
		detail.put("SheetID", "F1");
		detail.put("Item", "Q1");
		detail.put("Canceled", 0);
		detail.put("Value", "1");
		detail.put("WeightedValue", 10.0);
		detail.put("AdditionalText", "202612/a.mp4");
		detail.put("Image", new byte[] { 7, 8 });
		detail.put("UpdateFlag", 1);
		detail.put("NewFlag", 1);
		assertTrue(sheets.applyChanges(Arrays.asList(sheet), Arrays.asList(detail)));

		assertTrue(sheets.hasSheet("F1"));
		Cursor c = sheets.querySheetItems("1", "SAT", "F1");
		assertTrue(c.moveToFirst());
		assertEquals("Q1", c.getString(2));
		assertEquals("满意", c.getString(8)); // option text of value 1
		assertEquals("202612/a.mp4", c.getString(9));
		assertArrayEquals(new byte[] { 7, 8 }, c.getBlob(11));
		c.close();
	}

	@Test
	public void localSyncFetchesEveryPartAndDropsDeletedRows() throws Exception {
		loggedIn();
		JSONObject gone = server.add("SheetList", sheetRow("G1"));
		app.getSyncManager().syncLocalData(app);
		waitUntil(() -> count("sheet") == 1);

		HospitalServer.touch(gone.put("IsDeleted", 1));
		for (String id : new String[] { "N1", "N2", "N3" }) {
			server.add("SheetList", sheetRow(id));
		}
		server.pageSize = 1; // four rows: a reply in four parts
		app.getSyncManager().syncLocalData(app);
		waitUntil(() -> count("sheet where ID in ('N1', 'N2', 'N3')") == 3);
		waitUntil(() -> count("sheet") == 3);
	}

	private static JSONObject sheetRow(String id) throws Exception {
		return new JSONObject().put("ID", id).put("ParentSheetID", "-1").put("SheetCode", "SAT").put("BizTime", HospitalServer.jsonDate(1765000000000L))
				.put("TotalValue", 5).put("Status", 0).put("IsDeleted", 0).put("Reserved1", "1").put("Reserved2", "13800000000").put("OP_Create", "13800000000");
	}

	@Test
	public void messagesAreSentListedAndSynced() throws Exception {
		loggedIn();
		MessageManager messages = app.getTaskManager();
		messages.insertMessage("", "13800000000", "system", "system", "1", "1", "咨询", "几点开门？", "Chat", "", "");
		messages.syncMessages(false);
		waitUntil(() -> server.rows("UserMsg").length() == 3 && count("msgdata") == 3);
		assertEquals("几点开门？", server.rows("UserMsg").getJSONObject(2).getString("Content"));
		waitUntil(() -> server.get("UserMsg", "ID", "M2").optInt("Received") == 1); // setMessageFlag

		HospitalServer.touch(server.get("UserMsg", "ID", "M1").put("IsDeleted", 1));
		messages.syncMessages(false);
		waitUntil(() -> count("msgdata") == 2);
		Cursor mine = messages.queryMessages("13800000000");
		assertEquals(1, mine.getCount());
		mine.close();
	}

	@Test
	public void serviceFallsBackToTheBackupUrlAndRemembersIt() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		String dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		BaseService service = app.getDataManager();

		service.setUrls(dead, server.getBaseUrl());
		assertEquals(1, service.callPlatformService("TestNetStatus", "{\"TestNetStatus\":{}}").getRet());
		assertEquals(server.getBaseUrl(), service.getPlatformUrl());
		service.setUrls(dead, server.getBaseUrl());
		assertEquals(server.getBaseUrl(), service.getPlatformUrl()); // the one that answered is kept

		service.setTenantUrls(dead, server.getBaseUrl());
		ServerResponse dept = service.callTenantService("CommonSvr", "{\"getDeptList\":{\"TenantID\":\"\"}}");
		assertEquals(4, dept.getDataRows("DeptList").length());
		assertEquals(server.getBaseUrl(), service.getTenantUrl());
		assertEquals(server.getBaseUrl(), app.getSettings().getConfigValue("LastTenantAddr"));

		service.setUrls(dead, "");
		ServerResponse failed = service.callPlatformService("TestNetStatus", "{\"TestNetStatus\":{}}");
		assertNotEquals(200, failed.reserved);
		assertEquals(0, failed.getRet());
	}
}
