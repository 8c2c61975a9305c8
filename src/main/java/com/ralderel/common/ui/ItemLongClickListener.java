/*
 * Shows an info dialog for a long-pressed summary cell. The dialog's title is the CellItem name at
 * the view's indexTag position, and its body is the cell's current text.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.TextView;

import com.ralderel.common.model.CellItem;
import com.ralderel.common.TagIds;
import com.ralderel.common.picker.AlertDialogs;

final class ItemLongClickListener implements View.OnLongClickListener
{
	final SheetSumDetailActivity activity;
	
	ItemLongClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public boolean onLongClick(View view)
	{
		// The view must carry an Integer indexTag and must be a TextView for the cast in the
		// dialog call.
		int position = (Integer)view.getTag(TagIds.indexTag);
		CellItem item = (CellItem)activity.rows.get(position);
		
		AlertDialogs.createInfoDialog(activity, item.getName(), ((TextView)view).getText().toString()).show();
		
		// Consumed, so the release does not also fire the cell's click.
		return true;
	}
}
