package com.ralderel.pit;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.pit.find.DoctorDetailActivity;
import com.ralderel.pit.find.DoctorListActivity;
import com.ralderel.pitcqflzx.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest extends FindTestBase {
	@Test
	public void doctorListSearchesAndOpensDoctorPageWithPhoto() throws Exception {
		serveDoctorPhoto();
		DoctorListActivity list = (DoctorListActivity) fromHome("Doctor");
		loaded(list);
		assertEquals(4, list.rows.length());
		search(list, "xyz");
		assertEquals(0, list.rows.length());
		search(list, "张");
		assertEquals(1, list.rows.length());
		assertEquals("主任医师", ((TextView) list.adapter.getView(0, null, list.listView).findViewById(R.id.doctorlist_item_title)).getText().toString());
		String photoUrl = app.getDataManager().getPlatformUrl() + "Images/doctor/D001.png";
		waitUntil(() -> isPhoto(list.listView.findViewWithTag(photoUrl)));
		list.listView.performItemClick(null, 1, 0); // row 0 is the pull list's header
		Intent intent = next(list);
		assertEquals("D001", intent.getStringExtra("DoctorCode"));

		server.get("DoctorList", "Code", "D001").put("Describe", "新的行医介绍");
		DoctorDetailActivity page = (DoctorDetailActivity) open(DoctorDetailActivity.class, intent);
		Activity intro = page.activityManager.getActivity("introduce");
		assertEquals("张明", ((TextView) intro.findViewById(R.id.doctordetail_txt_name)).getText().toString());
		assertEquals("主任医师", ((TextView) intro.findViewById(R.id.doctordetail_txt_expert)).getText().toString());
		WebView describe = intro.findViewById(R.id.doctordetail_web_introduce);
		waitUntil(() -> Shadows.shadowOf(describe).getLastLoadDataWithBaseURL() != null
				&& Shadows.shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("新的行医介绍"));
		ImageView photo = intro.findViewById(R.id.doctordetail_img);
		waitUntil(() -> isPhoto(photo));
		assertTrue(new File(app.getDataManager().getFilesPath() + "/Images/doctor/Images/doctor/D001.png").isFile());
		// the schedule tab: 张明 works every morning of the week shown
		Activity week = page.activityManager.getActivity("schedule");
		waitUntil(() -> scheduleCells(week.getWindow().getDecorView()) == 7);
	}

	@Test
	public void staleCacheAsksTheServerForDoctors() throws Exception {
		DoctorListActivity list = (DoctorListActivity) fromHome("Doctor");
		server.add("DoctorList", new JSONObject().put("TenantID", 1001).put("Code", "D009").put("Name", "孙新").put("PY", "sx").put("Enabled", 1));
		app.getSettings().saveBasicTime("lastdoctorupdate", CommonConfig.EPOCH_1900);
		search(list, "孙");
		assertEquals("D009", list.rows.optJSONObject(0).optString("Code"));
	}

	@Test
	public void failedDetailShowsTheStoredTextAndEndsTheSpinner() throws Exception {
		server.actions.put("getDoctorDetail", (call, p) -> {
			throw new IllegalStateException("down");
		});
		DoctorListActivity list = (DoctorListActivity) fromHome("Doctor");
		search(list, "李");
		list.listView.performItemClick(null, 1, 0); // row 0 is the pull list's header
		DoctorDetailActivity page = (DoctorDetailActivity) follow(list);
		Activity intro = page.activityManager.getActivity("introduce");
		WebView describe = intro.findViewById(R.id.doctordetail_web_introduce);
		// the stored text shows at once; the spinner ends when the failed reply comes back
		waitUntil(() -> Shadows.shadowOf(describe).getLastLoadDataWithBaseURL() != null
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Shadows.shadowOf(describe).getLastLoadDataWithBaseURL().data.contains("擅长胃镜诊疗。"));
	}
}
