/*
 * Handles a tap on a day cell whose tag holds epoch millis. From 41 or 42 full weeks on it shows a
 * hint dialog; otherwise it opens the day screen with the day count as Code and Type 0.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;

final class PregnancyCalcMonthDayClickListener implements View.OnClickListener {

	final PregnancyCalcMonthActivity activity;

	PregnancyCalcMonthDayClickListener(PregnancyCalcMonthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String temp = v.getTag() + "";
		long l = Long.parseLong(temp);
		// Counts whole days since pregnancyTime, truncated: a tag 864000000 ms later gives 10.
		// Thresholds below are 294 and 287 days.
		int day = (int) ((l - activity.pregnancyTime) / (1000 * 60 * 60 * 24));
		if (day >= 42 * 7)
			AlertDialogs.createHintDialog(activity, "当孕妇到了42周，还没有分娩，需考虑催生。").show();
		else if (day >= 41 * 7)
			AlertDialogs.createHintDialog(activity,
					"怀孕已经满41周了，已经到了预产期，请做好分娩准备。").show();
		else {
			Intent intent = new Intent(activity, PregnancyCalcDayActivity.class);
			intent.putExtra("Name", "怀孕" + day + "天");
			intent.putExtra("Code", day + "");
			intent.putExtra("Type", "0");
			activity.startActivity(intent);
		}
	}

}
