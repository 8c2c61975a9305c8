package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralderel.core.util.DateUtil;
import com.ralderel.common.util.CommonConfig;

import java.util.Date;

final class DateRangeItemClickListener implements AdapterView.OnItemClickListener
{
	final SheetSumDetailActivity activity;
	
	DateRangeItemClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId)
	{
		// Presets all end today: 0 goes back 3 days, 1 goes back 7, 2 goes back 14, and 3 starts
		// at MIN_DATE_MILLIS. Any other position gives today to today. For example, position 1 gives
		// today minus 7 days through today.
		Date beginDate = DateUtil.today();
		Date endDate = DateUtil.today();
		
		if (position == 0)
		{
			beginDate = CommonConfig.addDays(endDate, -3);
		}
		else if (position == 1)
		{
			beginDate = CommonConfig.addDays(endDate, -7);
		}
		else if (position == 2)
		{
			beginDate = CommonConfig.addDays(endDate, -14);
		}
		else if (position == 3)
		{
			beginDate = new Date(DateUtil.MIN_DATE_MILLIS.longValue());
		}
		
		// Data is reloaded only if either end differs from the current range, so picking the same
		// preset again does nothing. Rows are cleared before the new range is stored.
		if (beginDate.compareTo(activity.fromDate) != 0
		|| endDate.compareTo(activity.toDate) != 0)
		{
			activity.resetList();
			activity.fromDate = beginDate;
			activity.toDate  = endDate;
			activity.updateDateLabel(activity.fromDate, activity.toDate);
			
			activity.requestSumData();
		}
	}
}
