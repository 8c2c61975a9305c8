/*
 * Opens the tapped sub sheet entry by passing its list position to openItem, without using the
 * view or the row id.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class SubSheetItemClickListener implements AdapterView.OnItemClickListener
{
	final SubSheetActivity activity;
	
	SubSheetItemClickListener(SubSheetActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId)
	{
		activity.openItem(position);
	}
}
