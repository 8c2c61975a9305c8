package com.ralderel.pit.knowledge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabHost;

import com.ralderel.pit.AppTestBase;
import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestBase {
	/** The screen a bottom-tab host shows under tag (Robolectric's TabHost only keeps the intent). */
	private <T extends Activity> T tab(ActivityGroup host, String tag, Class<T> type) {
		ShadowTabHost tabs = Shadow.extract(host.findViewById(R.id.tabbottom_host));
		Intent intent = Shadows.shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** A page of a top-tab host, started by the host itself. */
	private static Activity page(TopTabHostActivity host, String id) throws Exception {
		java.lang.reflect.Field f = TopTabHostActivity.class.getDeclaredField("activityManager");
		f.setAccessible(true);
		return ((LocalActivityManager) f.get(host)).getActivity(id);
	}

	private static void click(Activity activity, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static String html(WebView view) {
		return Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Types the keyword, presses search and waits for the list. */
	private static void search(BaseQryActivity list, String keyword) {
		list.queryInput.setText(keyword);
		list.queryButton.performClick();
		waitUntil(() -> list.rows != null);
	}

	@org.junit.Before
	public void systemContext() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	@Test
	public void diseaseSearchDetailAndSuggestions() throws Exception {
		server.add("Config", new JSONObject().put("Category", "FunctionPermission").put("Code", "SmartDiag/Suggest").put("Val", "1"));
		server.get("DoctorList", "Code", "D001").put("Tags", "肺炎、高血压");
		openHome();
		DiseaseListActivity list = tab(open(DiseaseLibActivity.class, null), "NAME", DiseaseListActivity.class);
		waitUntil(() -> list.rows != null);
		assertEquals(3, list.rows.length());
		search(list, "肺");
		assertEquals(1, list.rows.length());
		list.listView.performItemClick(null, 1, 0);
		Intent detail = next(list);
		assertEquals("DS02", detail.getStringExtra("Code"));
		DiseaseDetailActivity page = open(DiseaseDetailActivity.class, detail);
		DiseaseIntroduceActivity intro = (DiseaseIntroduceActivity) page(page, "introduce");
		waitUntil(() -> intro.introduceJson != null);
		assertTrue(html(intro.introduceWeb).contains("肺实质"));
		String[][] related = { { "rlSymptom", "发热", "SymptomDetailActivity" }, { "rlExam", "血常规", "ExamDetailActivity" },
				{ "rlDrug", "阿莫西林胶囊", "DrugDetailActivity" } };
		for (String[] r : related) {
			BaseQryActivity rl = (BaseQryActivity) page(page, r[0]);
			waitUntil(() -> rl.rows != null);
			assertEquals(r[1], rl.rows.getJSONObject(0).getString("Name"));
			rl.listView.performItemClick(null, 1, 0);
			assertTrue(next(rl).getComponent().getClassName().endsWith(r[2]));
		}
		BaseQryActivity none = (BaseQryActivity) page(page, "rlOperation");
		waitUntil(() -> none.rows != null);
		assertEquals(0, none.rows.length());
		// the suggestion buttons: departments through the hospital's mapping, doctors by their tags
		click(intro, "推荐科室");
		DiseRCDeptActivity depts = open(DiseRCDeptActivity.class, next(intro));
		waitUntil(() -> depts.rows != null);
		assertEquals("NK", depts.rows.getJSONObject(0).getString("Code"));
		depts.listView.performItemClick(null, 1, 0);
		assertEquals("NK", next(depts).getStringExtra("DeptCode"));
		click(intro, "推荐医生");
		DiseRCDoctorActivity doctors = open(DiseRCDoctorActivity.class, next(intro));
		waitUntil(() -> doctors.rows != null);
		assertEquals(1, doctors.rows.length());
		doctors.listView.performItemClick(null, 1, 0);
		assertEquals("D001", next(doctors).getStringExtra("DoctorCode"));
	}
}
