package com.ralderel.pit.knowledge;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends ScreenTestBase {
	@Test
	public void diseaseSearchDetailAndSuggestions() throws Exception {
		openHome();
		DiseaseListActivity list = tab(open(DiseaseLibActivity.class, null), "NAME", DiseaseListActivity.class);
		waitUntil(() -> list.rows != null);
		assertEquals(3, list.rows.length());
		assertTrue(list.queryInput.isShown());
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
			assertFalse(rl.queryInput.isShown()); // the related lists drop the search with their filter panel
			assertEquals(r[1], rl.rows.getJSONObject(0).getString("Name"));
			rl.listView.performItemClick(null, 1, 0);
			assertTrue(next(rl).getComponent().getClassName().endsWith(r[2]));
		}
		BaseQryActivity none = (BaseQryActivity) page(page, "rlOperation");
		waitUntil(() -> none.rows != null);
		assertEquals(0, none.rows.length());
		// the suggestion buttons: departments through the hospital's mapping, doctors by their tags
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) intro.findViewById(R.id.pub_frame_footer)).getOrientation()); // side by side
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

	@Test
	public void homeOpensEachPart() {
		openHome();
		LibMainActivity lib = open(LibMainActivity.class, null);
		GridView grid = (GridView) ((ViewGroup) lib.findViewById(R.id.pub_scrolllist_content_ly)).getChildAt(0);
		Class<?>[] parts = { FirstAidListActivity.class, VaccinationLibActivity.class, DiseaseLibActivity.class, SymptomLibActivity.class,
				DrugListActivity.class, ExamListActivity.class, PregnancyListActivity.class, PregnancyCalcActivity.class };
		assertEquals(parts.length, grid.getAdapter().getCount());
		for (int i = 0; i < parts.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(parts[i].getName(), next(lib).getComponent().getClassName());
		}
	}

	@Test
	public void symptomSearchDetailAndDiseases() throws Exception {
		openHome();
		SymptomListActivity list = tab(open(SymptomLibActivity.class, null), "KEY", SymptomListActivity.class);
		search(list, "咳");
		assertEquals(1, list.rows.length());
		list.listView.performItemClick(null, 1, 0);
		SymptomDetailActivity page = open(SymptomDetailActivity.class, next(list));
		SymptomIntroduceActivity intro = (SymptomIntroduceActivity) page(page, "introduce");
		waitUntil(() -> Shadows.shadowOf((WebView) intro.findViewById(R.id.symptomdetail_web_introduce)).getLastLoadDataWithBaseURL() != null);
		assertTrue(html((WebView) intro.findViewById(R.id.symptomdetail_web_introduce)).contains("保护性反射"));
		SymRLDiseaseActivity diseases = (SymRLDiseaseActivity) page(page, "rlDisease");
		waitUntil(() -> diseases.rows != null);
		assertEquals(2, diseases.rows.length());
		diseases.listView.performItemClick(null, 2, 0);
		assertEquals("DS02", next(diseases).getStringExtra("Code"));
		search(list, "没有这个症状");
		assertEquals(0, list.rows.length());
		assertEquals(View.GONE, list.listView.getVisibility());
	}

	@Test
	public void drugsExamsAndFirstAid() throws Exception {
		openHome();
		DrugListActivity drugs = open(DrugListActivity.class, null);
		search(drugs, "阿莫");
		drugs.listView.performItemClick(null, 1, 0);
		DrugDetailActivity drug = open(DrugDetailActivity.class, next(drugs));
		waitFor(drug, R.id.drugdetail_web_desc, "青霉素类抗生素");
		ExamListActivity exams = open(ExamListActivity.class, null);
		search(exams, "xcg");
		exams.listView.performItemClick(null, 1, 0);
		ExamDetailActivity exam = open(ExamDetailActivity.class, next(exams));
		waitFor(exam, R.id.examdetail_web_signicance, "细菌感染");
		FirstAidListActivity aids = open(FirstAidListActivity.class, null);
		search(aids, "烫伤");
		aids.listView.performItemClick(null, 1, 0);
		FirstAidDetailActivity aid = open(FirstAidDetailActivity.class, next(aids));
		waitFor(aid, R.id.firstdetail_web_action, "流动冷水");
		assertTrue(html((WebView) aid.findViewById(R.id.firstdetail_web_judgement)).contains("起泡"));
	}

	@Test
	public void pregnancyListAndCalculator() throws Exception {
		openHome();
		PregnancyListActivity list = open(PregnancyListActivity.class, null);
		search(list, "唐氏");
		list.listView.performItemClick(null, 1, 0);
		PregnancyDetailActivity detail = open(PregnancyDetailActivity.class, next(list));
		waitFor(detail, R.id.pregnancy_web_introduce, "染色体");
		assertEquals("孕15-20周", ((TextView) detail.findViewById(R.id.pregnancy_tv_peroid)).getText().toString());
		// the calculator counts from the saved start of pregnancy, 100 days ago
		app.getSettings().setConfig(PregnancyCalcActivity.pregnancyTimeKey, "" + (System.currentTimeMillis() - 100 * 86400000L - 60000));
		PregnancyCalcActivity calc = open(PregnancyCalcActivity.class, null);
		waitUntil(() -> calc.rows != null);
		assertEquals(3, calc.rows.length());
		assertEquals("100天", calc.elapsedDaysView.getText().toString());
		assertEquals("180天", calc.remainingDaysView.getText().toString());
		assertEquals("35%", calc.progressView.getText().toString());
		calc.listView.performItemClick(null, 1, 0);
		PregnancyCalcMonthActivity month = open(PregnancyCalcMonthActivity.class, next(calc));
		assertEquals(12, month.rows.length());
		View week2 = month.adapter.getView(1, null, month.listView);
		week2.findViewById(R.id.txt_3).performClick();
		Intent day = next(month);
		assertEquals("9", day.getStringExtra("Code"));
		PregnancyCalcDayActivity dayPage = open(PregnancyCalcDayActivity.class, day);
		waitFor(dayPage, R.id.pregnancy_web_introduce, "受精卵");
		assertEquals("2", ((TextView) dayPage.findViewById(R.id.pregnancy_tv_peroid)).getText().toString());
		month.adapter.getView(11, null, month.listView).findViewById(R.id.txt_0).performClick();
		PregnancyCalcDayActivity weekPage = open(PregnancyCalcDayActivity.class, next(month));
		waitFor(weekPage, R.id.pregnancy_web_introduce, "NT检查");
	}

	@Test
	public void vaccinationByBirthdayAndByName() throws Exception {
		openHome();
		VaccinationLibActivity lib = open(VaccinationLibActivity.class, null);
		assertTrue(html((WebView) lib.findViewById(R.id.vaccinationdetail_introduce_web)).contains("留观30分钟")); // the notices tab
		VaccinationLibDateActivity byDate = tab(lib, "DATE", VaccinationLibDateActivity.class);
		waitUntil(() -> byDate.rows != null);
		byDate.queryInput.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2025, 0, 10);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2025-01-10", byDate.queryInput.getText().toString());
		waitUntil(() -> byDate.rows != null);
		assertEquals(4, byDate.rows.length());
		JSONObject last = byDate.rows.getJSONObject(3);
		assertEquals("麻疹疫苗", last.getString("Name"));
		assertEquals(Boolean.FALSE, last.get("MoreThan"));
		byDate.listView.performItemClick(null, 4, 0);
		VaccinationDetailActivity detail = open(VaccinationDetailActivity.class, next(byDate));
		waitUntil(() -> detail.vaccinationInfo != null);
		assertEquals("麻疹", detail.diseaseView.getText().toString());
		assertTrue(html(detail.tabooWebView).contains("免疫缺陷"));
		VaccinationLibKeyActivity byName = tab(lib, "NAME", VaccinationLibKeyActivity.class);
		search(byName, "乙肝");
		byName.listView.performItemClick(null, 1, 0);
		VaccinationDetailActivity hepatitis = open(VaccinationDetailActivity.class, next(byName));
		waitUntil(() -> hepatitis.processContainer.getChildCount() == 3);
		search(byName, "狂犬");
		assertEquals(0, byName.rows.length());
	}

	@Test
	public void heartRateNeedsPowerBeforeLight() {
		// Nothing in the app opens this screen (the library lists eight parts); it is declared and opened directly.
		HeartRateActivity heart = open(HeartRateActivity.class, null);
		heart.lightButton.performClick();
		assertEquals("请先打开电源！", ShadowToast.getTextOfLatestToast());
		assertFalse(heart.screenView.isFlashOn());
		heart.powerButton.performClick();
		assertTrue(heart.screenView.isRecording());
		heart.lightButton.performClick();
		assertTrue(heart.screenView.isFlashOn());
		heart.powerButton.performClick();
		assertFalse(heart.screenView.isRecording() || heart.screenView.isFlashOn());
	}
}
