package com.ralderel.pit.knowledge;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.ralderel.pit.BaseQryActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends ScreenTestBase {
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
}
