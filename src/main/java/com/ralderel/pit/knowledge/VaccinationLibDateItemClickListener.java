/*
 * Opens the vaccination detail screen for the tapped adapter item, passing Name and Code, and sets
 * the slide on the parent activity.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class VaccinationLibDateItemClickListener implements
		AdapterView.OnItemClickListener {

	final VaccinationLibDateActivity activity;

	VaccinationLibDateItemClickListener(VaccinationLibDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The intent is built from activity.app but started through the activity, so it opens in
		// the activity's task.
		Intent intent = new Intent(activity.app,
				VaccinationDetailActivity.class);
		// The adapter index is position minus one, so position 1 is the first item.
		JSONObject obj = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Name", obj.optString("Name"));
		intent.putExtra("Code", obj.optString("Code"));
		activity.startActivity(intent);
		activity.getParent().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
