/*
 * Hosts a two-tab department page: an introduction tab and a schedule tab, each started from an
 * Intent built off the incoming extras, plus a title-bar button that opens the department's doctor
 * list. initViews reads the department name and code, fills in a default start date when none is
 * passed, registers both tabs and then selects the requested one. handleTouch swallows touches
 * while the current schedule tab reports that it is busy.
 */
package com.ralderel.pit.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.TabItem;
import com.ralderel.pit.TopTabHostActivity;
import com.ralderel.pit.schedule.ScheduleActivity;

import java.util.Date;

public class DeptDetailActivity extends TopTabHostActivity
{
	/**
	 * Set from the extras in initViews and read by DeptDetailClickListener when it builds the
	 * doctor-list request.
	 */
	String	deptCode;
	String	deptName;

	@Override
	protected void initViews()
	{
		super.initViews();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		int tabIndex = bundle.getInt("TabIndex", 0);
		deptName = bundle.getString("Name");
		deptCode = bundle.getString("DeptCode");
		String startDate = bundle.getString("StartDate");
		if (AppUtils.isNullOrEmpty(startDate))
		{
			// With the Regist/IncludeToday setting equal to "1" the offset is 0 days (today); any
			// other value, including the "0" default, gives 1 day (tomorrow).
			long next = DateUtil.addDays("1".equals(((AppGlobal) getApplication()).getSettings().getCategoryConfig("Regist", "IncludeToday", "0")) ? 0 : 1);
			startDate = DateUtil.formatDate(new Date(next));
		}

		titleView.setText(deptName);

		Intent newIntent = new Intent(this, DeptIntroduceActivity.class);
		newIntent.putExtras(bundle);
		TabItem tabItem = new TabItem(this, "introduce", "科室介绍", newIntent);
		addTab(tabItem);

		newIntent = new Intent(this, ScheduleActivity.class);
		// The same bundle is reused, so Type and StartDate are added only after the introduction
		// intent has taken its extras; the schedule gets Type "00" here, while
		// DoctorDetailActivity sends "10".
		bundle.putString("Type", "00");
		bundle.putString("StartDate", startDate);
		newIntent.putExtras(bundle);
		intent.putExtras(newIntent);
		tabItem = new TabItem(this, "schedule", "就诊排班", newIntent);
		addTab(tabItem);

		okButton.setOnClickListener(new DeptDetailClickListener(this));
		okButton.setText("医生");
		okButton.setVisibility(View.VISIBLE);

		// Runs after both addTab calls so that the tab at tabIndex, 0 by default, is already
		// registered.
		initTabs(tabIndex);
	}

	@Override
	protected boolean handleTouch(View v, MotionEvent event)
	{
		Activity activity = activityManager.getCurrentActivity();
		if (activity != null && activity instanceof ScheduleActivity)
		{
			ScheduleActivity detailActivity = (ScheduleActivity) activity;
			// Returning true consumes the touch, so the tab host does nothing with it while the
			// schedule is busy.
			if (detailActivity.isBusy()) return true;
		}

		return super.handleTouch(v, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initActivity(savedInstanceState, true);
	}
}
