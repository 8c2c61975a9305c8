/*
 * Sets up the disease library as a bottom-tab screen titled with a hidden home button. It adds
 * three tabs, NAME, DEPT and BODYPART, each hosting a DiseaseListActivity started by a plain
 * intent with no extras. It then hides the tab widget.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.ralderel.pit.BaseTabBottomActivity;
import com.ralderel.view.TabIndicatorView;

public class DiseaseLibActivity extends BaseTabBottomActivity {

	@Override
	protected final void initTabs() {
		super.initTabs();

		// 设定标题
		titleText.setText("疾病库");
		// 隐藏首页按钮
		okButton.setVisibility(View.INVISIBLE);

		// 疾病名称查询视图
		Intent nameIntent = new Intent(this, DiseaseListActivity.class);
		TabHost.TabSpec nameSpec = this.tabHost.newTabSpec("NAME").setIndicator(new TabIndicatorView(this, "名称")).setContent(nameIntent);
		this.tabHost.addTab(nameSpec);

		// 疾病科室查询视图
		Intent deptIntent = new Intent(this, DiseaseListActivity.class);
		TabHost.TabSpec deptSpec = this.tabHost.newTabSpec("DEPT").setIndicator(new TabIndicatorView(this, "科室"))
				.setContent(deptIntent);
		this.tabHost.addTab(deptSpec);
		
		// 疾病部位查询视图
		Intent bodyPartIntent = new Intent(this, DiseaseListActivity.class);
		TabHost.TabSpec bodyPartSpec = this.tabHost.newTabSpec("BODYPART")
				.setIndicator(new TabIndicatorView(this, "部位"))
				.setContent(bodyPartIntent);
		this.tabHost.addTab(bodyPartSpec);
		
		// With the widget hidden, the indicators can't be tapped; the tab host keeps showing the
		// first tab added, NAME, unless its current tab is changed in code.
		this.tabHost.getTabWidget().setVisibility(View.GONE); // 隐藏按钮
	}

}
