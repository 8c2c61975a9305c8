/*
 * Handles the discard choice of the pending-changes prompt built by ItemValueClickListener. It
 * closes the dialog and runs the clicked view's button action without saving.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ralderel.common.TagIds;

final class DiscardClickListener implements DialogInterface.OnClickListener
{
	final ItemValueClickListener parent;
	final View view;
	
	DiscardClickListener(ItemValueClickListener parent, View holderView)
	{
		this.parent = parent;
		this.view = holderView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		parent.activity.onButtonAction((String)view.getTag(TagIds.itemTag));
	}
}
