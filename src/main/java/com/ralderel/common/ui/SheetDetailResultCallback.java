/*
 * Applies a picker result to the sheet item whose position is in selectDialog.payload, then
 * refreshes the adapter. Request code -1 means a single row: a Cursor for source type 1, or a
 * JSONObject for type 2. Codes 0 and above mean a list of rows, which are applied or merged along
 * with the dialog's buttons.
 */
package com.ralderel.common.ui;

import android.database.Cursor;

import com.ralderel.common.picker.JsonResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

final class SheetDetailResultCallback implements JsonResultCallback {
	private final SheetDetailActivity activity;
	
	SheetDetailResultCallback(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object data, int requestCode) {
		// Null results are ignored. Position and query type come from selectDialog, which must be
		// set before the picker returns.
		if (data == null) return;
		int position = (Integer) activity.selectDialog.payload;
		JSONObject rowProperty = activity.items.optJSONObject(position);
		int queryType = activity.selectDialog.sourceType;
			
		if (requestCode == -1) {
			if (queryType == 1) {
				activity.applyCursorRow(position, rowProperty, rowProperty.optString("Item"), (Cursor) data);
			} else if (queryType == 2) {
				activity.applyJsonRow(position, rowProperty, rowProperty.optString("Item"), (JSONObject) data);
			}
		} else if (requestCode >= 0) {
			if (queryType == 1) {
				activity.applyRows(position, rowProperty, activity.selectDialog.setupButtons(), (ArrayList) data);
			} else if (queryType == 2) {
				activity.mergeRows(position, rowProperty, activity.selectDialog.setupButtons(), (ArrayList) data);
			}
		}
		activity.adapter.notifyDataSetChanged(); 
	}
}
