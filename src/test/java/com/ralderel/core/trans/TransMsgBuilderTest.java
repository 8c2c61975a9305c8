package com.ralderel.core.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralderel.core.http.HttpRequester;
import com.ralderel.core.http.HttpResult;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.DateUtil;
import com.ralderel.stub.server.HospitalServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's HTTP client (as BaseService uses it) against the stand-in back-end. */
@RunWith(RobolectricTestRunner.class)
public class TransMsgBuilderTest {
	private HospitalServer server;

	@Before
	public void start() throws Exception {
		server = new HospitalServer(0);
		server.actions.put("getDoctorInfo", HospitalServer.query("DoctorInfo=DoctorList", "DeptCode"));
		// Echoes the envelope fields and the params back as rows.
		server.actions.put("echo", (call, params) -> {
			call.table("Envelope").put(call.request);
			call.table("Params").put(params);
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	private ServerResponse post(String handler, String command, String sendMsg) {
		HttpRequester http = HttpClientFactory.create("httppost", handler);
		http.init(RuntimeEnvironment.getApplication(), "MobPIT", "dev-1");
		HttpResult result = http.post(server.getBaseUrl(), command, sendMsg);
		ServerResponse response = new ServerResponse(result.body, (byte) 0);
		response.reserved = result.status;
		return response;
	}

	@Test
	public void roundTripAnswersFromStore() {
		long before = System.currentTimeMillis();
		ServerResponse r = post("WebPost/PitTenantHandler.ashx", "CommonSvr",
				"{\"getDoctorInfo\":{\"DeptCode\":\"NK\"},\"echo\":{},\"noSuchAction\":{}}");
		assertEquals(200, r.reserved);
		assertEquals(1, r.getRet());
		JSONArray rows = r.getDataRows("DoctorInfo");
		assertEquals(2, rows.length());
		assertEquals("D001", rows.optJSONObject(0).optString("Code"));
		assertTrue(DateUtil.parseJsonMillis(r.getString("DoctorInfo", "LastTime")) >= before);
		assertEquals(0, r.getInt("DoctorInfo", "EmptyData"));
		JSONArray env = r.getDataRows("Envelope");
		assertEquals("MobPIT", env.optJSONObject(0).optString("appCode"));
		assertEquals("dev-1", env.optJSONObject(0).optString("devID"));
		assertEquals("CommonSvr", env.optJSONObject(0).optString("command"));
	}

	@Test
	public void largeBodyGoesGzippedBothWays() {
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			big.append("诊").append(i).append(';');
		}
		ServerResponse r = post("WebPost/PitPlatformHandler.ashx", "TransMsgData",
				"{\"echo\":{\"Text\":\"" + big + "\"}}");
		assertEquals(1, r.getRet());
		assertEquals(big.toString(), r.getDataRows("Params").optJSONObject(0).optString("Text"));
	}

	@Test
	public void multiPartReplyIsFetchedByNextReqNo() {
		server.pageSize = 3;
		ServerResponse first = post("WebPost/PitTenantHandler.ashx", "CommonSvr", "{\"getDoctorInfo\":{}}");
		assertEquals(1, first.getPartSign());
		assertEquals(2, first.getPackNum());
		assertEquals(3, first.getDataRows("DoctorInfo").length());
		assertNotNull(first.getNextReqNo());
		ServerResponse next = post("WebPost/PitTenantHandler.ashx", "getNextPartData",
				"{\"getNextPartData\":{\"NextReqNo\":\"" + first.getNextReqNo() + "\"}}");
		assertEquals(1, next.getRet());
		assertEquals(0, next.getPartSign());
		assertEquals("D004", next.getDataRows("DoctorInfo").optJSONObject(0).optString("Code"));
	}

	@Test
	public void failuresAreReportedAsRetZero() {
		ServerResponse missing = post("WebPost/NoHandler.ashx", "CommonSvr", "{}");
		assertEquals(404, missing.reserved);
		assertEquals(0, missing.getRet());
		assertEquals("找不到请求的服务，请联系管理员。", missing.getMsg());

		server.stop();
		ServerResponse down = post("WebPost/PitPlatformHandler.ashx", "TestNetStatus", "{}");
		assertEquals(-1, down.reserved);
		assertEquals(0, down.getRet());
		assertTrue(down.getMsg(), down.getMsg().contains("网络不给力"));
	}
}
