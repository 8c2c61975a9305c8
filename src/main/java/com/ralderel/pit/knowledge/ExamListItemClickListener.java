/*
 * Opens ExamDetailActivity for a tapped list row, passing that row's Name and Code from the
 * activity's rows array as intent extras, then plays a slide-in-from-right transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class ExamListItemClickListener implements AdapterView.OnItemClickListener {
	final ExamListActivity activity;

	ExamListItemClickListener(ExamListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The rows index is one less than the tapped position, so position 1 reads rows[0].
		JSONObject temp = activity.rows.optJSONObject(position - 1);
		String code = temp.optString("Code");
		String title = temp.optString("Name");
		Intent intent = new Intent(activity, ExamDetailActivity.class);
		intent.putExtra("Name", title);
		intent.putExtra("Code", code);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
