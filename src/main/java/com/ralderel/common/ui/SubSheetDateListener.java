/*
 * Date picker callback for the sub sheet that passes only the picked start date to changeBizDate
 * and ignores the end date, while cancelling changes nothing.
 */
package com.ralderel.common.ui;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.PickerCallback;

import java.util.Date;

final class SubSheetDateListener implements PickerCallback
{
	final SubSheetActivity activity;
	
	SubSheetDateListener(SubSheetActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onPicked(DateTimePickerDialog dialog, Date fromDate, Date toDate)
	{
		activity.changeBizDate(fromDate);
	}
	
	@Override
	public void onCancel(DateTimePickerDialog dialog)
	{
		// nop
	}
}
