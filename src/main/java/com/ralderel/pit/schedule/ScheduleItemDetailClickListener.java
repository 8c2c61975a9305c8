/*
 * Opens a doctor or department detail screen for a tapped department schedule row, found through
 * the position tag ScheduleDeptAdapter sets on the name view. The row's Type chooses the screen:
 * prefix "1" goes to doctor detail, "0" to department detail, and anything else shows a toast.
 * Either screen gets the same bundle of start date, name, doctor code, dept code and dept name.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.find.DeptDetailActivity;
import com.ralderel.pit.find.DoctorDetailActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

//预约详情点击事件Cell
final class ScheduleItemDetailClickListener implements View.OnClickListener {

	final ScheduleActivity activity;
	
	ScheduleItemDetailClickListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		//点击查看预约详情
		Intent intent = null;
		Integer pos = (Integer)v.getTag();
		JSONObject detailItem  = this.activity.deptSchedules.optJSONObject(pos);
		String oldService = detailItem.optString("Type");
		// An empty Type shows a failure toast, and nothing is opened.
		if(AppUtils.isNullOrEmpty(oldService)) {
			AlertDialogs.showToast(this.activity, "查看详细失败！");
		}
		else {
			Bundle b = new Bundle();
			b.putString("StartDate", this.activity.startDateText);
			b.putString("Name", detailItem.optString("OpName"));
			b.putString("DoctorCode", detailItem.optString("Doctor"));
			b.putString("DeptCode", detailItem.optString("Dept"));
			b.putString("DeptName", detailItem.optString("DeptName"));
			
			if(oldService.startsWith("1"))
				intent = new Intent(this.activity, DoctorDetailActivity.class);
			else if(oldService.startsWith("0"))
				intent = new Intent(this.activity, DeptDetailActivity.class);
			else
				AlertDialogs.showToast(this.activity, "预约类型错误！");
			
			// For an unknown Type intent stays null, so only the toast appears.
			if(intent != null) {
				intent.putExtras(b);
				this.activity.startActivity(intent);
				this.activity.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
			}
		}
	}
}
