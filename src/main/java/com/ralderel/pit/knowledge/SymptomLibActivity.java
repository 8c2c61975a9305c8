/*
 * Builds three tabs that each launch SymptomListActivity. The tabs are by name, by department and
 * by body part. Each one gets its own service method, result key and filter field name as intent
 * extras.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.view.TabIndicatorView;

public class SymptomLibActivity extends BaseTabBottomActivity {

	@Override
	protected final void initTabs() {
		super.initTabs();
		
		Intent intent;
		TabHost.TabSpec tabSpec;
		
		this.titleText.setText("症状库");
		this.okButton.setVisibility(View.INVISIBLE);
		intent = new Intent(this,SymptomListActivity.class);
		// "method", "jsonStr" and "filterName" carry the service name, the result key and the
		// filter field.
		intent.putExtra("method", "qryMDSymptomList");
		intent.putExtra("jsonStr", "SymptomList");
		intent.putExtra("filterName", "FilterValue");
		
		tabSpec = this.tabHost.newTabSpec("KEY")
					.setIndicator(new TabIndicatorView(this, "名称"))
					.setContent(intent);
		this.tabHost.addTab(tabSpec);
		
		intent = new Intent(this,SymptomListActivity.class);
		intent.putExtra("method", "qryMDSymptomListByDept");
		intent.putExtra("jsonStr", "SymptomListByDept");
		intent.putExtra("filterName", "Dept");
		
		tabSpec = this.tabHost.newTabSpec("DEPT")
					.setIndicator(new TabIndicatorView(this, "科室"))
					.setContent(intent);
		
		this.tabHost.addTab(tabSpec);
		
		intent = new Intent(this,SymptomListActivity.class);
		intent.putExtra("method", "qryMDSymptomListByBodyPart");
		intent.putExtra("jsonStr", "SymptomListByBodyPart");
		intent.putExtra("filterName", "BodyPart");
		
		tabSpec = this.tabHost.newTabSpec("BODYPART")
					.setIndicator(new TabIndicatorView(this, "部位"))
					.setContent(intent);
		
		this.tabHost.addTab(tabSpec);
		// The tab widget is hidden only after all three tabs are added.
		this.tabHost.getTabWidget().setVisibility(View.GONE);
	}
	
	
}
