/*
 * Dialog button handler that reruns the button action whose code is stored as a String under the
 * given view's itemTag, whichever button was pressed.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ralderel.common.TagIds;

final class RetryClickListener implements DialogInterface.OnClickListener
{
	final SheetDetailActivity activity;
	final View view;
	
	RetryClickListener(SheetDetailActivity hostActivity, View dialogView)
	{
		activity = hostActivity;
		view = dialogView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.onButtonAction((String)view.getTag(TagIds.itemTag));
	}
}
