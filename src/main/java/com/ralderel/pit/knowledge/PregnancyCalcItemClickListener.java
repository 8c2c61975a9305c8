/*
 * Opens PregnancyCalcMonthActivity for a tapped pregnancy stage, passing the row's Title,
 * StartWeek and EndWeek along with the activity's startTime as extras.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class PregnancyCalcItemClickListener implements
		AdapterView.OnItemClickListener {
	final PregnancyCalcActivity activity;

	PregnancyCalcItemClickListener(PregnancyCalcActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 1 maps to rows[0]. A missing week field arrives as 0 through optInt.
		JSONObject temp = this.activity.rows.optJSONObject(position - 1);
		Intent intent = new Intent(this.activity, PregnancyCalcMonthActivity.class);
		intent.putExtra("Name", temp.optString("Title"));
		intent.putExtra("PregnancyTime", this.activity.startTime);
		intent.putExtra("Start", temp.optInt("StartWeek"));
		intent.putExtra("End", temp.optInt("EndWeek"));
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
