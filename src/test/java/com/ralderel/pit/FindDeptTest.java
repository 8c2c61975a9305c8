package com.ralderel.pit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.find.DeptDetailActivity;
import com.ralderel.pit.find.DeptListActivity;
import com.ralderel.pit.mine.DataListActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FindDeptTest extends FindTestBase {
	@Test
	public void deptListSearchesTheCacheAndOpensDeptPage() throws Exception {
		DeptListActivity list = (DeptListActivity) fromHome("Dept");
		loaded(list);
		assertEquals(3, list.rows.length());
		search(list, "内");
		assertEquals("内科", list.rows.optJSONObject(0).optString("Name"));
		assertEquals(1, list.rows.length());
		search(list, "wk");
		assertEquals("外科", list.rows.optJSONObject(0).optString("Name"));
		search(list, "xyz");
		assertEquals(0, list.rows.length());
		assertEquals(View.GONE, list.listView.getVisibility());

		search(list, "");
		list.listView.performItemClick(null, 1, 0); // row 0 is the pull list's header
		Intent intent = next(list);
		assertEquals("EK", intent.getStringExtra("DeptCode"));
		server.get("DeptList", "Code", "EK").put("Describe", "儿科新介绍");
		DeptDetailActivity page = open(DeptDetailActivity.class, intent);
		waitUntil(() -> count("MD_Dept where Code = 'EK' and DownDetail = 1") == 1);
		WebView intro = page.activityManager.getActivity("introduce").findViewById(R.id.deptdetail_web_introduce);
		assertTrue(Shadows.shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("儿科新介绍"));

		// the schedule tab: 儿科's doctor works every night of the week shown
		Activity week = page.activityManager.getActivity("schedule");
		waitUntil(() -> scheduleCells(week.getWindow().getDecorView()) == 7);

		page.findViewById(R.id.title_btn_common).performClick();
		DataListActivity doctors = (DataListActivity) follow(page);
		waitUntil(() -> doctors.rows != null);
		assertEquals("赵丽", doctors.rows.optJSONObject(0).optString("Name"));
	}

	@Test
	public void deptDoctorListDownloadsPhotos() throws Exception {
		serveDoctorPhoto();
		DeptListActivity list = (DeptListActivity) fromHome("Dept");
		search(list, "内");
		list.listView.performItemClick(null, 1, 0);
		Activity page = follow(list);
		page.findViewById(R.id.title_btn_common).performClick();
		DataListActivity doctors = (DataListActivity) follow(page);
		waitUntil(() -> isPhoto(doctors.listView.findViewWithTag(app.getDataManager().getPlatformUrl() + "Images/doctor/D001.png")));
	}

	@Test
	public void staleCacheListsFromTheServerPageByPage() throws Exception {
		DeptListActivity list = (DeptListActivity) fromHome("Dept");
		for (int i = 10; i < 32; i++) {
			server.add("DeptList", new JSONObject().put("TenantID", 1001).put("Code", "X" + i).put("Name", "新科" + i).put("PY", "xk" + i).put("Enabled", 1));
		}
		app.getSettings().saveBasicTime("lastdeptupdate", CommonConfig.EPOCH_1900);
		search(list, "");
		assertEquals(20, list.rows.length());
		list.refreshListener.a(list.pullList);
		waitUntil(() -> list.rows.length() > 20);
		assertEquals(25, list.rows.length());
	}
}
