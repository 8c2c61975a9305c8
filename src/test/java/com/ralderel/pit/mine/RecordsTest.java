package com.ralderel.pit.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.sheet.DocSheetListActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.stub.server.HospitalServer;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** My medical records: the records home, the visit list synced in one batch, a visit's tabs, reports and a lab trend. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends MineTestBase {
	/** Opens the records home; Robolectric's tab host starts no tab activities, so the shown tab is handed in. */
	private PersonActivity openPerson(Activity tab) {
		ActivityController<PersonActivity> controller = Robolectric.buildActivity(PersonActivity.class);
		shadowOf(controller.get()).setCurrentActivity(tab);
		return controller.setup().get();
	}

	private static String tab(PersonActivity person) {
		return ((TabHost) person.findViewById(R.id.tabbottom_host)).getCurrentTabTag();
	}

	@Test
	public void visitListSyncsRecordsInOneBatch() {
		loggedIn(null);
		PersonClinicActivity clinic = open(PersonClinicActivity.class, null);
		waitUntil(() -> clinic.listView.getAdapter() != null);
		assertEquals(2, clinic.listView.getCount() - clinic.listView.getHeaderViewsCount());
		// newest first: the outpatient visit, then the stay, discharged (status 1)
		assertEquals("2026-11-20", shown(clinic.listView, 0, R.id.person_recitem_time));
		assertEquals("住院", shown(clinic.listView, 1, R.id.person_recitem_name));
		assertEquals(2, count("CureInfo"));
		assertEquals(3, count("Pat_Examine_LisResult"));
		assertEquals("CLINIC", tab(openPerson(clinic)));
	}

	/** Taps the home menu entry with the tag. */
	private static void tap(AdapterView<?> grid, String tag) {
		int position = 0;
		while (!tag.equals(((Map<?, ?>) grid.getAdapter().getItem(position)).get("tag"))) {
			position++;
		}
		grid.performItemClick(null, position, position);
	}

	@Test
	public void recordsHomeAsksPasswordAndAccount() throws Exception {
		HospMainActivity home = openHome();
		loggedIn("BOOK");
		app.getSettings().setConfig("user_protectpwd", "1");
		app.getSettings().setConfig("user_infopwd", "8888");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.main_page_slideview);
		tap(grid, "MyInfo");
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1111");
		confirm();
		assertEquals("您输入的密码不符合!", dialogText());
		tap(grid, "MyInfo");
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8888");
		confirm();
		assertEquals(PersonActivity.class.getName(), nextName(home));
		tap(grid, "Rating"); // the same password dialog, now for another page
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("8888");
		confirm();
		assertEquals(DocSheetListActivity.class.getName(), nextName(home));

		// No current contact: several open the picker, none lead to the account list.
		app.setAccountId("");
		VerificationListActivity bindings = open(VerificationListActivity.class, null);
		PersonActivity person = openPerson(bindings);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("2", app.getAccountId());
		assertEquals("联系人【张小明】", person.titleText.getText().toString());
		assertEquals("ACCOUNT", tab(openPerson(bindings))); // nothing bound yet: the bind tab
		server.add("User", new JSONObject().put("UserCode", "13900000002").put("Password", "222222"));
		waitUntil(login(null, "13900000002", "222222")::isFinishing);
		app.setAccountId("");
		person = openPerson(bindings);
		assertEquals(UserAccountListActivity.class.getName(), nextName(person));
		assertTrue(person.isFinishing());
	}

	private PersonDetailActivity openVisit(PersonClinicActivity clinic, String module) {
		for (int i = 1; i < clinic.listView.getCount(); i++) {
			clinic.listView.performItemClick(null, i, i);
			Intent intent = next(clinic);
			if (module.equals(intent.getStringExtra("Module"))) {
				PersonDetailActivity detail = open(PersonDetailActivity.class, intent);
				waitUntil(() -> detail.items != null); // the first tab's rows
				return detail;
			}
		}
		return null;
	}

	private static int rows(PersonDetailActivity detail, String tab) {
		((TabHost) detail.findViewById(R.id.person_tab_host)).setCurrentTabByTag(tab);
		waitUntil(() -> detail.items != null);
		return detail.items.length();
	}

	/** Clicks a list row (0-based, under the pull list's header row) and opens the screen it starts. */
	private <T extends Activity> T click(Activity from, ListView list, int row, Class<T> type) {
		list.performItemClick(null, row + 1, row + 1);
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The text of a view in a row on screen (0-based, under the list's header rows). */
	private static String shown(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(id)).getText().toString();
	}

	private static int rows(DataListActivity list) {
		waitUntil(() -> list.rows != null);
		return list.rows.length();
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void visitTabsByModule() throws Exception {
		// A health check of the same patient, bound to the first contact.
		server.add("PatBind", new JSONObject().put("UserCode", "13800000000").put("PatAccountID", "1").put("PatID", "P001").put("Module", "TJ").put("Status", 1));
		server.add("CureInfo", new JSONObject().put("ID", "C3").put("Module", "TJ").put("PatID", "P001").put("CureNo", "TJ001")
				.put("CureDate", date("2026-09-01 08:00")).put("Status", "1").put("Amount", 300));
		server.add("CureSummary", new JSONObject().put("ID", "S3").put("Module", "TJ").put("PatID", "P001").put("CureNo", "TJ001")
				.put("Category", "Result").put("Value2", "总检结论：未见明显异常").put("Ord", 1));
		for (int item = 1; item <= 20; item++) // with the seed's one, more than one page
			server.add("TJDetail", new JSONObject().put("PatID", "P001").put("CureNo", "TJ001").put("ItemName", "项目" + item));
		for (int day = 1; day <= 25; day++) { // bed charges of the stay, more than one page
			server.add("ZYChargeDetail", new JSONObject().put("CureNo", "ZY001").put("ItemCode", "I02")
					.put("ChargeTime", date(String.format("2026-09-%02d 08:00", day))).put("Qty", 1).put("Unit", "日").put("Amount", 40));
		}
		openHome(); // syncs the hospital's captions
		loggedIn(null);
		PersonClinicActivity clinic = open(PersonClinicActivity.class, null);
		waitUntil(() -> clinic.listView.getAdapter() != null);
		PersonDetailActivity mj = openVisit(clinic, "MJ");
		assertEquals(1, rows(mj, "Charge"));
		assertEquals(2, rows(click(mj, mj.listView, 0, DataListActivity.class)));
		assertEquals(2, rows(mj, "Report"));
		mj.findViewById(R.id.datalist_btn_qry).performClick();
		DataListActivity all = open(DataListActivity.class, next(mj));
		assertEquals(2, rows(all));
		assertEquals("2026-11-20", shown(all.listView, 0, R.id.person_report_time));
		ReportDetailActivity report = click(all, all.listView, 0, ReportDetailActivity.class);
		assertTrue(((TextView) report.findViewById(R.id.title_text)).getText().toString().startsWith("2026-11-20 "));

		PersonDetailActivity zy = openVisit(clinic, "ZY");
		assertEquals(4, rows(zy, "Outline"));
		assertEquals("入院诊断", shown(zy.listView, 1, R.id.person_outline_name));
		// The daily fees start on the discharge day, which has none; the day before has two.
		assertEquals(0, rows(zy, "Dayfee"));
		zy.findViewById(R.id.datalist_img_PreDate).performClick();
		waitUntil(() -> zy.items != null);
		assertEquals(2, zy.items.length());
		assertEquals(2, rows(zy, "Charge"));
		DataListActivity items = click(zy, zy.listView, 0, DataListActivity.class);
		assertEquals(1, rows(items));
		DataListActivity charges = click(items, items.listView, 0, DataListActivity.class);
		assertEquals(2, rows(charges));
		assertEquals("2026-10-06 08:00", shown(charges.listView, 0, R.id.person_chargedetail_time));
		DataListActivity beds = click(zy, zy.listView, 1, DataListActivity.class);
		assertEquals(1, rows(beds));
		DataListActivity bedCharges = click(beds, beds.listView, 0, DataListActivity.class);
		assertEquals(20, rows(bedCharges));
		drag(bedCharges.listView, -3000); // a drag that comes to rest at the list's end loads the next page
		waitUntil(() -> bedCharges.rows.length() > 20);
		assertEquals(25, bedCharges.rows.length());

		PersonDetailActivity tj = openVisit(clinic, "TJ");
		assertEquals("总检结论：未见明显异常", tj.items.optJSONObject(0).optString("Value2"));
		assertEquals(20, rows(tj, "ItemList"));
		drag(tj.listView, -3000);
		waitUntil(() -> tj.items.length() > 20);
		assertEquals(21, tj.items.length());

		// The doctors of a department, as the department page opens them.
		Intent intent = new Intent(app, DataListActivity.class).putExtra("Code", "NK").putExtra("Type", "DoctorList").putExtra("Module", "MJ");
		DataListActivity doctors = open(DataListActivity.class, intent);
		assertEquals(2, rows(doctors));
		doctors.listView.performItemClick(null, 1, 1);
		assertEquals("D002", next(doctors).getStringExtra("DoctorCode")); // ordered by pinyin: 李华 before 张明
	}

	private static int report(PersonDetailActivity detail, String repNo) {
		int row = 0;
		while (!repNo.equals(detail.items.optJSONObject(row).optString("RepNo"))) {
			row++;
		}
		return row;
	}

	private static String date(String text) {
		return HospitalServer.jsonDate(HospitalServer.time(text));
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void reportLinesAndLabTrend() throws Exception {
		// An older blood test of the same visit gives the haemoglobin trend a second point.
		server.add("Examine", new JSONObject().put("ID", "E3").put("PatID", "P001").put("CureNo", "MJ001").put("Module", "MJ")
				.put("ChargeDate", date("2026-11-10 09:00")).put("Name", "血常规").put("RepNo", "R003").put("RepType", "LIS").put("Category", "LIS")
				.put("Doctor", "张明").put("CheckDate", date("2026-11-10 09:20")).put("RepDate", date("2026-11-10 10:00")).put("RepDoctor", "刘检").put("Status", "已报告"));
		server.add("LISExamineDetail", new JSONObject().put("ID", "L4").put("PatID", "P001").put("CureNo", "MJ001").put("Module", "MJ")
				.put("RepNo", "R003").put("Code", "HGB").put("Name", "血红蛋白").put("Result", "150").put("CheckDate", date("2026-11-10 09:20"))
				.put("RepType", "LIS").put("Unit", "g/L").put("DataType", "N").put("Status", "").put("ReferData", "130-160").put("Doctor", "刘检").put("Ord", 3));
		loggedIn(null);
		PersonClinicActivity clinic = open(PersonClinicActivity.class, null);
		waitUntil(() -> clinic.listView.getAdapter() != null);
		PersonDetailActivity mj = openVisit(clinic, "MJ");
		assertEquals(3, rows(mj, "Report"));
		ReportDetailActivity ris = click(mj, mj.listView, report(mj, "R002"), ReportDetailActivity.class);
		waitUntil(() -> ris.rows != null);
		assertEquals("双肺纹理清晰，心膈未见异常。", ris.rows.getJSONObject(0).getString("Result"));
		ReportDetailActivity lis = click(mj, mj.listView, report(mj, "R001"), ReportDetailActivity.class);
		waitUntil(() -> lis.rows != null);
		assertEquals(3, lis.rows.length());

		PatExamineChartActivity chart = click(lis, lis.listView, 2, PatExamineChartActivity.class);
		assertEquals("血红蛋白", ((TextView) chart.findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, chart.resultArray.length());
		assertTrue(chart.memoView.getText().toString().endsWith("168"));
		assertSame(chart.chartView, chart.chartPanel.getChildAt(0));
	}
}
