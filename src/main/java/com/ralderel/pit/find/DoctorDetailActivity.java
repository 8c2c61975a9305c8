/*
 * Hosts a doctor's page as two tabs, an introduction and a schedule, both started with the
 * incoming extras, and makes the title-bar button a home button. It follows the same steps as
 * DeptDetailActivity: it defaults the start date, registers both tabs, then selects the requested
 * tab index.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.TabItem;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.schedule.ScheduleActivity;

import java.util.Date;

public class DoctorDetailActivity extends TopTabHostActivity {
	protected String deptCode;
	protected String deptName;

	@Override
	protected void initViews() {
		super.initViews();

		okButton.setText("首页");

		Bundle bundle = getIntent().getExtras();
		String doctor = bundle.getString("Name");
		int tabIndex = bundle.getInt("TabIndex", 0);
		String startDate = bundle.getString("StartDate");
    this.deptCode = bundle.getString("DeptCode");
    this.deptName = bundle.getString("DeptName");

		if (AppUtils.isNullOrEmpty(startDate)) {
			// An IncludeToday value of "1" starts the schedule today; any other value starts it
			// tomorrow.
			long next = DateUtil.addDays("1".equals(((AppGlobal) getApplication()).getSettings()
					.getCategoryConfig("Regist", "IncludeToday", "0")) ? 0 : 1);
			startDate = DateUtil.formatDate(new Date(next));
		}

		titleView.setText(doctor);

		Intent newIntent = new Intent(this, DoctorIntroduceActivity.class);
		newIntent.putExtras(bundle);
		TabItem tabItem = new TabItem(this, "introduce", "行医介绍", newIntent);
		addTab(tabItem);

		newIntent = new Intent(this, ScheduleActivity.class);
		// The Type "10" sent here differs from the "00" that DeptDetailActivity sends to the same
		// ScheduleActivity.
		bundle.putString("Type", "10");
		bundle.putString("StartDate", startDate);
		newIntent.putExtras(bundle);
		tabItem = new TabItem(this, "schedule", "就诊排班", newIntent);
		
		addTab(tabItem);

		okButton.setOnClickListener(new HomeButtonClickListener(this));

		// Called last, so the tab at tabIndex (default 0) has already been added.
		initTabs(tabIndex);
	}

  /**
   * The initDb argument is ignored and true is always passed to the superclass.
   */
  @Override
  protected final void initActivity(Bundle savedInstanceState, boolean initDb) {
    super.initActivity(savedInstanceState, true);
	}
}
