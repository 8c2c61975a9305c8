/*
 * Background thread that posts message 20 to the activity's handler. If sending throws, it clears
 * the loading flag and logs the error message.
 */
package com.ralderel.common.ui;

import android.util.Log;

final class SubSheetQueryThread extends Thread
{
	final SubSheetActivity activity;
	
	SubSheetQueryThread(SubSheetActivity hostActivity)
	{
		super();
		activity = hostActivity;
	}
	
	@Override
	public void run()
	{
		try
		{
			activity.handler.sendEmptyMessage(20);
		} catch (Exception e)
		{
			activity.loading = false;
			Log.e(activity.app.getAppCode(), "SubSheet QryData " + e.getMessage());
		}
	}
}
