/*
 * Dialog button listener that passes the date fixed at construction to updateBizDate, ignoring
 * which button index is reported.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

import java.util.Date;

final class DateSetClickListener implements DialogInterface.OnClickListener
{
	final SubSheetActivity activity;
	final Date date;
	
	DateSetClickListener(SubSheetActivity hostActivity, Date selectDate)
	{
		activity = hostActivity;
		date = selectDate;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.updateBizDate(date);
	}
}
