/*
 * Opens the department detail screen for a tapped row of the activity's rows array. It passes that
 * row's Code as DeptCode and its Name as Name, then slides the new screen in from the right.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.find.DeptDetailActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

/**
 * 与之相关科室项的点击事件<br>
 * <p/>
 *
 */
final class DiseRCDeptItemClickListener implements
		AdapterView.OnItemClickListener {

	final DiseRCDeptActivity activity;

	DiseRCDeptItemClickListener(DiseRCDeptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List position 1 maps to rows index 0, so position 0 is not a data row.
		JSONObject obj = activity.rows.optJSONObject(position - 1);
		Intent intent = new Intent(activity, DeptDetailActivity.class);
		intent.putExtra("DeptCode", obj.optString("Code"));
		intent.putExtra("Name", obj.optString("Name"));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
