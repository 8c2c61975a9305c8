/*
 * Opens a new sheet detail for the activity's sheetCode, passing an empty sheet id and the flags
 * false and true.
 */
package com.ralderel.common.ui;

import android.view.View;

final class NewSheetClickListener implements View.OnClickListener
{
	final SheetSumDetailActivity activity;
	
	NewSheetClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.openSheetDetail("", activity.sheetCode, false, true);
	}
}
