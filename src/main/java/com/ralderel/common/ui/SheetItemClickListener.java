/*
 * Opens an existing sheet from the summary list. It removes the clicked row from the adapter, then
 * opens that row's SheetID with the flags true and false.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

import org.json.JSONObject;

final class SheetItemClickListener implements View.OnClickListener
{
	final SheetSumDetailActivity activity;
	
	SheetItemClickListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		// Both tags must be set: an Integer under positionTag and the row's JSONObject under
		// itemTag.
		int position = (Integer)view.getTag(TagIds.positionTag);
		activity.adapter.removeItem(position);
		activity.adapter.notifyDataSetInvalidated();
		
		JSONObject itemObj = (JSONObject)view.getTag(TagIds.itemTag);
		activity.openSheetDetail(itemObj.optString("SheetID"), activity.sheetCode, true, false);
	}
}
