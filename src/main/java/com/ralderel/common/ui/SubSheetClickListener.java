/*
 * Opens the sub sheet's date picker through showDatePicker each time the view is clicked.
 */
package com.ralderel.common.ui;

import android.view.View;

final class SubSheetClickListener implements View.OnClickListener
{
	final SubSheetActivity activity;
	
	SubSheetClickListener(SubSheetActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.showDatePicker();
	}
}
