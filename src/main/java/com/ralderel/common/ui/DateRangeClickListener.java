/*
 * Opens the date range selector preset to the activity's current fromDate and toDate, so both must
 * be non-null by the first click.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DateRangeClickListener implements View.OnClickListener
{
	final SheetSumDetailActivity activity;
	
	DateRangeClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.dateRangeSelector.setDateRange(activity.fromDate.getTime(), activity.toDate.getTime());
		activity.dateRangeSelector.show();
	}
}
