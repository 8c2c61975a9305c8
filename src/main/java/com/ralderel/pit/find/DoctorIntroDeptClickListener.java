/*
 * Opens the department detail screen for a department listed on the doctor introduction page. The
 * clicked view's tag is used as an index into the activity's departments list.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.pitcqflzx.R;

import java.util.Map;

final class DoctorIntroDeptClickListener implements View.OnClickListener {
	final DoctorIntroduceActivity activity;
	DoctorIntroDeptClickListener(DoctorIntroduceActivity hactivity){
		activity = hactivity;
	}	
	@Override
	public final void onClick(View v) {
		// A view with no tag is ignored. A tagged view carries an Integer index, and the map at
		// that index supplies DeptCode and DeptName, which are sent under the keys DeptCode and
		// Name.
		if (v.getTag()!=null){
			Map dct = (Map)activity.departments.get((Integer)v.getTag());
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("DeptCode", (String)dct.get("DeptCode"));
			bundle.putString("Name", (String)dct.get("DeptName"));		
			intent.putExtras(bundle);
			intent.setClass(activity, DeptDetailActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}	
}
