/*
 * On tap, opens a date-time picker preset to the activity's startTime. The picked date is handled
 * by PregnancyCalcDatePickListener, which updates the pregnancy time.
 */
package com.ralderel.pit.knowledge;

import android.view.View;

import com.ralderel.common.view.DateTimePickerDialog;

final class PregnancyCalcDateClickListener implements View.OnClickListener {
	final PregnancyCalcActivity activity;

	PregnancyCalcDateClickListener(PregnancyCalcActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
				new PregnancyCalcDatePickListener(this));
		dialog.setDate(Long.valueOf(this.activity.startTime));
		dialog.show();
	}
}
