/*
 * Handles the result of the date picker that DatePickerClickListener opens. Picking a date writes
 * the start date into the owning activity's date field and reopens all reports. Cancelling changes
 * nothing.
 */
package com.ralderel.pit.mine;

import java.util.Date;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.PickerCallback;
import com.ralderel.core.util.DateUtil;

final class DatePickerCallback implements PickerCallback {
	final DatePickerClickListener owner;

	DatePickerCallback(DatePickerClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DateTimePickerDialog dialog) {

	}

	@Override
	public final void onPicked(DateTimePickerDialog dialog, Date startTime, Date endTime) {
		// Only startTime is shown; endTime is ignored.
		owner.activity.dateText.setText(DateUtil.formatDate(startTime));
		owner.activity.openAllReports();
	}
}
