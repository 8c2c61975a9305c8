/*
 * After a date change in quarter mode, resets the changed picker's month column to four quarter
 * entries. This happens only on the min/max path, which is used when no setRange method was found.
 */
package com.ralderel.common.view;

import android.widget.DatePicker;

final class DateChangedListener implements DatePicker.OnDateChangedListener {
	final DateTimePickerDialog owner;
	
	DateChangedListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}
	
	/**
	 * datePicker选择更改时
	 */
	@Override
	public final void onDateChanged(DatePicker picker, int year, int month, int day) {
		if (owner.setRangeMethod == null && "Q".equals(owner.mode)) {
			owner.setPickerRange(picker == owner.datePicker ? owner.monthPicker : owner.rangeMonthPicker, 4, owner.quarterNames);
		}
	}
}
