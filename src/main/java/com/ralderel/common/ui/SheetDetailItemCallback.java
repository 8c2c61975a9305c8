/*
 * Connects the answer editors in sheet detail rows to the activity. It looks up option lists,
 * forwards image and text-input events, and writes answers straight into the row's JSON object
 * taken from listView. Saving an answer also moves the running total by the change in weighted
 * value and redraws that row.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralderel.common.TagIds;
import com.ralderel.common.view.SheetItemCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SheetDetailItemCallback implements SheetItemCallback
{
	final SheetDetailActivity activity;
	
	SheetDetailItemCallback(SheetDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public ArrayList loadOptions(final String itemCode)
	{
		// This returns null when optionMap has no entry for itemCode, and the cast expects each
		// stored value to be an ArrayList.
		return (ArrayList)activity.optionMap.get(itemCode);
	}
	
	@Override
	public void onImageClick(View referView, int position, String itemCode)
	{
		// The view is tagged with its row position and kept as pendingImageView before onItemClick
		// runs with true.
		referView.setTag(TagIds.positionTag, position);
		activity.pendingImageView = (ImageView)referView;
		activity.onItemClick(position, itemCode, true);
	}
	
	@Override
	public void onImageShow(View view, int position, String itemCode, String imageText)
	{
		view.setTag(TagIds.positionTag, position);
		activity.loadItemImage((ImageView)view, position, itemCode, imageText);
	}
	
	@Override
	public void onTextTouch(int position, String itemCode, EditText view)
	{
		activity.onItemTextInput(position, itemCode, view);
	}
	
	@Override
	public void saveItemAnswer(int position, String value, double weightedValue, 
			String valueText, String additionalText, String needInput)
	{
		JSONObject dataItem = (JSONObject)activity.listView.getItemAtPosition(position);
		
		try
		{
			// The old weighted value is read before the put, defaulting to 0 when absent, so the
			// total changes only by the difference. For example, old 2.5 and new 4 add 1.5.
			double oldWeightValue = dataItem.optDouble("WeightedValue", 0);
			
			dataItem.put("Value", value);
			dataItem.put("WeightedValue", weightedValue);
			dataItem.put("ValueText", valueText);
			dataItem.put("AdditionalText", additionalText);
			dataItem.put("NeedAdditional", needInput);
			dataItem.put("Status", 1);
			
			activity.addTotal(weightedValue - oldWeightValue);
			
			activity.refreshRow(position);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void setItemText(int position, String text)
	{
		JSONObject dataItem = (JSONObject)activity.listView.getItemAtPosition(position);
		
		try
		{
			dataItem.put("AdditionalText", text);
			dataItem.put("Status", 1);
			
			activity.refreshRow(position);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearItem(int position)
	{
		activity.clearItemImage(position);
	}
}
