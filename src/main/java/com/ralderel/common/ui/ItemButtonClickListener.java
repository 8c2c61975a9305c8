/*
 * Forwards a click to onItemAction with true, using the Integer row position stored under the
 * view's itemTag. That tag must be set before any click arrives.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class ItemButtonClickListener implements View.OnClickListener
{
	final SheetDetailActivity activity;
	
	ItemButtonClickListener(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.onItemAction((Integer)view.getTag(TagIds.itemTag), true);
	}
}
