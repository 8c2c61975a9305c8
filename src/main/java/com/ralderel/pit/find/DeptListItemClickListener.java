/*
 * Opens the department detail screen when a row of the department list is tapped. It copies the
 * row's code and name into the launch extras and slides the new screen in from the right.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class DeptListItemClickListener implements AdapterView.OnItemClickListener {
	final DeptListActivity activity;
	DeptListItemClickListener(DeptListActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list items are JSONObjects, and optString gives an empty string instead of null when
		// Code or Name is missing.
		Object obj = activity.listView.getItemAtPosition(position);
		JSONObject dct = (JSONObject)obj;
		Intent intent = new Intent(activity, DeptDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("DeptCode", dct.optString("Code"));
		bundle.putString("Name", dct.optString("Name"));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
