/*
 * On the exit prompt's discard choice, finishes through finishActivity and then dismisses the
 * dialog, without saving anything.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class DiscardOnExitClickListener implements DialogInterface.OnClickListener
{
	final SheetDetailActivity activity;
	
	DiscardOnExitClickListener(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finishActivity();
		
		dialog.dismiss();
	}
}
