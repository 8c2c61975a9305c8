/*
 * Opens DataListActivity as the doctor list for the department shown by the owning
 * DeptDetailActivity. It reads deptCode and deptName at click time, so it gets the values set in
 * initViews.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.pit.mine.DataListActivity;
import com.ralderel.pitcqflzx.R;

final class DeptDetailClickListener implements View.OnClickListener
{
	final DeptDetailActivity	activity;

	DeptDetailClickListener(DeptDetailActivity act)
	{
		this.activity = act;
	}

	@Override
	public final void onClick(View v)
	{
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("Code", activity.deptCode);
    bundle.putString("Type", "DoctorList");
    bundle.putString("Module", "MJ");
    // The department name goes inside the 【】 brackets, ahead of the fixed suffix.
    bundle.putString("Title", "【" + activity.deptName + "】医生列表");
    intent.putExtras(bundle);
    intent.setClass(activity, DataListActivity.class);
    activity.startActivity(intent);
    // The slide animation is set right after startActivity, which is when
    // overridePendingTransition takes effect.
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
