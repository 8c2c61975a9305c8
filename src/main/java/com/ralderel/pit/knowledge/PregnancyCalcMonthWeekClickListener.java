/*
 * Handles a tap on a week cell whose text is the week number. From week 41 or 42 it shows a hint
 * dialog; otherwise it opens the day screen with the week as Code and Type 1.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;

final class PregnancyCalcMonthWeekClickListener implements View.OnClickListener {

	final PregnancyCalcMonthActivity activity;

	PregnancyCalcMonthWeekClickListener(PregnancyCalcMonthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TextView tv = (TextView) v;
		// The text must be a plain integer, or parseInt throws NumberFormatException.
		int week = Integer.parseInt(tv.getText().toString());
		if (week >= 42)
			AlertDialogs.createHintDialog(activity, "当孕妇到了42周，还没有分娩，需考虑催生。").show();
		else if (week >= 41)
			AlertDialogs.createHintDialog(activity,
					"怀孕已经满41周了，已经到了预产期，请做好分娩准备。").show();
		else {
			Intent intent = new Intent(activity, PregnancyCalcDayActivity.class);
			intent.putExtra("Name", "怀孕" + week + "周");
			intent.putExtra("Code", week + "");
			intent.putExtra("Type", "1");
			activity.startActivity(intent);
		}
	}

}
