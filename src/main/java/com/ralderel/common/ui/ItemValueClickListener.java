/*
 * Gates clicks on item value views. A click is ignored while loading or when onButtonClick rejects
 * it, may first prompt to save pending changes, and otherwise runs the view's button action.
 */
package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.ralderel.common.TagIds;
import com.ralderel.common.util.CommonConfig;

final class ItemValueClickListener implements View.OnClickListener
{
	final SheetDetailActivity activity;
	
	ItemValueClickListener(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		if (activity.loading)
		{
			return;
		}
		
		Object tagObj = view.getTag(TagIds.itemTag);
		
		// onButtonClick is checked before any prompt, and a false result ends the click here.
		if (!activity.onButtonClick(view, (String)tagObj))
		{
			return;
		}
		
		// ask whether to save pending changes before running the item action
		if("true".equals(view.getTag(TagIds.confirmSaveTag)) && !activity.isStatusLocked() && activity.hasPendingChanges(false))
		{
			Dialog dialog = new AlertDialog.Builder(activity)
					.setTitle("选择")
					.setMessage("当前修改数据未保存,是否保存?")
					.setIcon(CommonConfig.getLogoDrawable(activity))
					.setPositiveButton("保存", new SaveClickListener(this))
					.setNegativeButton("放弃", new DiscardClickListener(this, view))
					.create();
			// Touching outside the prompt cannot close it, so an answer comes through the Save or
			// Discard button.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// The action is left to the dialog's buttons, so it does not also run here.
			return;
		}
		
		activity.onButtonAction((String)view.getTag(TagIds.itemTag));
	}
}
