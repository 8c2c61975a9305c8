/*
 * Takes the date chosen in the pregnancy date picker and passes its millisecond value to
 * PregnancyCalcActivity.updatePregnancyTime. It reaches the activity through the click listener
 * that opened the dialog.
 */
package com.ralderel.pit.knowledge;

import java.util.Date;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.PickerCallback;

final class PregnancyCalcDatePickListener implements
		PickerCallback {
	final PregnancyCalcDateClickListener clickListener;

	PregnancyCalcDatePickListener(
			PregnancyCalcDateClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Cancelling leaves the stored pregnancy time as it was.
	 */
	@Override
	public final void onCancel(DateTimePickerDialog dialog) {

	}

	@Override
	public final void onPicked(DateTimePickerDialog dialog,
			Date date, Date date1) {
		PregnancyCalcActivity.updatePregnancyTime(this.clickListener.activity, date.getTime());
	}
}
