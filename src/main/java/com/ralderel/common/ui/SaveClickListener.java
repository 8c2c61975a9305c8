/*
 * Save choice of the pending-changes prompt. It hides the keyboard for the focused view, dismisses
 * the dialog and starts saving, and the clicked action is not run here.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener
{
	final ItemValueClickListener parent;
	
	SaveClickListener(ItemValueClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.activity.toggleKeyboard(parent.activity.getCurrentFocus(), false);
		
		dialog.dismiss();
		
		parent.activity.startSave();
	}
}
