/*
 * Applies a picked date range to the summary screen. It stores both dates on the activity,
 * refreshes the date label and requests the summary data again, while cancelling the picker
 * changes nothing.
 */
package com.ralderel.common.ui;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.PickerCallback;

import java.util.Date;

final class DateRangeChangeListener implements PickerCallback
{
	final SheetSumDetailActivity activity;
	
	DateRangeChangeListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onPicked(DateTimePickerDialog dialog, Date fromDate, Date toDate)
	{
		activity.fromDate = fromDate;
		activity.toDate = toDate;
		activity.updateDateLabel(activity.fromDate, activity.toDate);
		
		activity.requestSumData();
	}
	
	@Override
	public void onCancel(DateTimePickerDialog dialog)
	{
		// nop
	}
}
