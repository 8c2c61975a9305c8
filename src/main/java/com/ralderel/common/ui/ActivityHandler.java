package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ActivityHandler extends Handler
{
	final SheetDetailActivity activity;
	
	ActivityHandler(SheetDetailActivity hostActivity)
	{
		super();
		activity = hostActivity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Messages that arrive after finish() are dropped, so the activity's handleMessage never runs on a
		// closing activity.
		if (activity.isFinishing())
		{
			Log.d(activity.appGlobal.getAppCode(), "SheetDetailActivity except finish");
			return;
		}
		activity.handleMessage(msg);
	}
}
