/*
 * Refresh handler that clears the summary list with resetList before requesting the summary data
 * again.
 */
package com.ralderel.common.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final SheetSumDetailActivity activity;
	
	RefreshClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.resetList();
		activity.requestSumData();
	}
}
