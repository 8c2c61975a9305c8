/*
 * Save choice of the exit prompt. It hides the keyboard, starts saving and then dismisses the
 * dialog, and the activity is not finished here.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SaveOnExitClickListener implements DialogInterface.OnClickListener
{
	final SheetDetailActivity activity;
	
	SaveOnExitClickListener(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.toggleKeyboard(activity.getCurrentFocus(), false);
		
		activity.startSave();
		
		dialog.dismiss();
	}
}
