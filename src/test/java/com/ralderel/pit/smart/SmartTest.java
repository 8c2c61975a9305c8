package com.ralderel.pit.smart;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pit.knowledge.DiseaseDetailActivity;
import com.ralderel.pit.knowledge.ScreenTestBase;
import com.ralderel.pitcqflzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartTest extends ScreenTestBase {
	/** Home with the smart diagnosis entry in the hospital's menu. */
	private HospMainActivity home() throws Exception {
		return openHome();
	}

	private static Intent openFromHome(HospMainActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.main_page_slideview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("SmartDiag".equals(((Map) grid.getAdapter().getItem(i)).get("tag")))
				grid.performItemClick(null, i, i);
		}
		return next(home);
	}

	private static String latestMessage() {
		return org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void bodyModelAndPartListOpenSymptoms() throws Exception {
		Intent intent = openFromHome(home());
		assertEquals(SmartMainActivity.class.getName(), intent.getComponent().getClassName());
		SmartMainActivity main = open(SmartMainActivity.class, intent);
		SmartBodyActivity body = (SmartBodyActivity) page(main, "body");
		// touching the chest of the front model
		body.frontView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 120, 0));
		ShadowLooper.idleMainLooper();
		Intent chest = next(body);
		assertEquals(SympotmBodyPartListActivity.class.getName(), chest.getComponent().getClassName());
		assertEquals("03", chest.getStringExtra("Code"));
		SmartListActivity list = (SmartListActivity) page(main, "list");
		assertEquals(10, list.adapter.getCount());
		list.listView.performItemClick(null, 4, 0);
		Intent abdomen = next(list);
		assertEquals("04", abdomen.getStringExtra("Code"));
		assertEquals("腹部", abdomen.getStringExtra("Name"));
	}

	@Test
	public void tickedSymptomsGiveDiseases() throws Exception {
		HospMainActivity home = home();
		SympotmBodyPartListActivity symptoms = open(SympotmBodyPartListActivity.class,
				new Intent(app, SympotmBodyPartListActivity.class).putExtra("Code", "03").putExtra("Name", "胸部"));
		waitUntil(() -> symptoms.rows != null);
		assertEquals(1, symptoms.rows.length());
		// nothing ticked: refused
		symptoms.confirmButton.performClick();
		assertEquals("请至少选择一个症状！", latestMessage());
		assertNull(next(symptoms));
		View row = symptoms.adapter.getView(0, null, symptoms.listView);
		row.findViewById(R.id.comm_nbo_cbx).performClick();
		symptoms.confirmButton.performClick();
		assertTrue(app.getSelectedSymptoms().containsKey("SY02"));
		assertEquals(SmartSymptomExistActivity.class.getName(), next(symptoms).getComponent().getClassName());
		// with a symptom chosen, the home menu goes straight to the chosen symptoms
		SmartSymptomExistActivity chosen = open(SmartSymptomExistActivity.class, openFromHome(home));
		assertEquals(1, chosen.symptomList.size());
		click(chosen, "可能的疾病");
		SmartDiseaseListActivity diseases = open(SmartDiseaseListActivity.class, next(chosen));
		waitUntil(() -> diseases.rows != null);
		assertEquals(2, diseases.rows.length());
		diseases.listView.performItemClick(null, 2, 0);
		Intent disease = next(diseases);
		assertEquals(DiseaseDetailActivity.class.getName(), disease.getComponent().getClassName());
		assertEquals("DS02", disease.getStringExtra("Code"));
		// deleting the symptom empties the selection and tells the symptom list to untick it
		chosen.adapter.getView(0, null, null).findViewById(R.id.comm_nbo_godetail).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSelectedSymptoms().isEmpty());
		chosen.findViewById(R.id.title_btn_back).performClick();
		assertEquals("[SY02]", String.valueOf(org.robolectric.Shadows.shadowOf(chosen).getResultIntent().getStringArrayListExtra("removes")));
	}

	@Test
	public void noChosenSymptomGivesNoDiagnosis() {
		openHome();
		SmartSymptomExistActivity chosen = open(SmartSymptomExistActivity.class, null);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.loadpage_ry).getVisibility());
		click(chosen, "可能的疾病");
		assertEquals("当前诊断症状列表为空，请先选择需诊断症状！", latestMessage());
		assertNull(next(chosen));
	}
}
