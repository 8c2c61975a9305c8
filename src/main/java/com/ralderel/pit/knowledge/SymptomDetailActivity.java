/*
 * Hosts two top tabs for one symptom: an introduction page and a related-disease list. Each runs
 * as a child activity and gets the Name and Code extras copied from this activity's own intent.
 * The title shows the name, and the OK button is relabeled "首页" (home) with
 * SymptomDetailHospClickListener.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;

import com.ralderel.pit.TabItem;
import com.ralderel.pit.TopTabHostActivity;

public class SymptomDetailActivity extends TopTabHostActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
	}
	

	@Override
	protected final void initViews() {
		super.initViews();
		Intent i = this.getIntent();
		String name = i.getStringExtra("Name");
		String code = i.getStringExtra("Code");
		this.titleView.setText(name);
		this.okButton.setText("首页");
		this.okButton.setOnClickListener(new SymptomDetailHospClickListener(this));
		
		Intent introIntent = new Intent(this,SymptomIntroduceActivity.class);
		
		introIntent.putExtra("Name", name);
		introIntent.putExtra("Code", code);
		this.addTab(new TabItem(this, "introduce", "介绍", introIntent));
		
		Intent rldiseaseIntent = new Intent(this, SymRLDiseaseActivity.class);
		
		rldiseaseIntent.putExtra("Name", name);
		rldiseaseIntent.putExtra("Code", code);
		this.addTab(new TabItem(this, "rlDisease", "疾病", rldiseaseIntent));
		// The first tab is selected only after both tabs exist.
		this.selectFirstTab();
	}
	
}
