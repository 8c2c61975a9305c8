/*
 * Builds the tabbed detail screen for one disease. initViews reads the Name and Code extras, sets
 * the title and home button, then adds five tabs in order: introduction, symptoms, operations,
 * examinations and drugs. Each tab's intent carries the Code; only the introduction also gets the
 * Name. The first tab is selected at the end. onCreate goes through the base initActivity with
 * true.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;

import com.ralderel.pit.TabItem;
import com.ralderel.pit.TopTabHostActivity;

public class DiseaseDetailActivity extends TopTabHostActivity {

	@Override
	protected final void initViews() {
		super.initViews();
		Intent intent = getIntent();
		// A missing extra yields null here, and that null is passed on to every tab intent.
		String	name = intent.getStringExtra("Name"), // 名称
				code = intent.getStringExtra("Code"); // 代码
		// 设定标题
		titleView.setText(name);
		okButton.setText("首页");
		okButton.setOnClickListener(new DiseaseDetailHomeClickListener(this));
				
		//疾病信息简介
		Intent introduce = new Intent(this, DiseaseIntroduceActivity.class);
		introduce.putExtra("Name", name);
		introduce.putExtra("Code", code);
		this.addTab(new TabItem(this, "introduce", "介绍", introduce));
		
		// 疾病专业知识[相关症状]
		Intent rlSymptom = new Intent(this, DiseRLSymptomActivity.class);
		rlSymptom.putExtra("Code", code);
		this.addTab(new TabItem(this, "rlSymptom", "症状", rlSymptom));
		
		// 疾病专业知识[相关手术]
		Intent rlOperation = new Intent(this, DiseRLOperationActivity.class);
		rlOperation.putExtra("Code", code);
		this.addTab(new TabItem(this, "rlOperation", "手术", rlOperation));
		
		// 疾病专业知识[相关检查]
		Intent rlExam = new Intent(this, DiseRLExamActivity.class);
		rlExam.putExtra("Code", code);
		this.addTab(new TabItem(this, "rlExam", "检查", rlExam));
		
		// 疾病专业知识[药品]
		Intent rlDrug = new Intent(this, DiseRLDrugActivity.class);
		rlDrug.putExtra("Code", code);
		this.addTab(new TabItem(this, "rlDrug", "药品", rlDrug));
		
		// Selection comes after all five tabs are added, so the introduction page opens first.
		this.selectFirstTab();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
	}
}
