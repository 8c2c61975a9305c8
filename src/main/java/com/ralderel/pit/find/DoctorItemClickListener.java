/*
 * Opens the doctor detail screen when a row of the doctor list is tapped, passing five fields of
 * the row's JSONObject as string extras.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class DoctorItemClickListener implements AdapterView.OnItemClickListener {
	final DoctorListActivity activity;
	DoctorItemClickListener(DoctorListActivity hactivity){
		activity = hactivity;
	}	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Two fields are renamed on the way: the row's Code is sent as DoctorCode and its
		// ExpertType as Type. Any missing field arrives as an empty string from optString.
		Object obj = activity.listView.getItemAtPosition(position);
		JSONObject dct = (JSONObject)obj;
		Intent intent = new Intent(activity, DoctorDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("DoctorCode", dct.optString("Code"));
		bundle.putString("DeptCode", dct.optString("DeptCode"));
		bundle.putString("Type", dct.optString("ExpertType"));
		bundle.putString("Name", dct.optString("Name"));
		bundle.putString("DeptName", dct.optString("DeptName"));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);	
	}	
}
