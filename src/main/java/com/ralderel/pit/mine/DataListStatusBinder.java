/*
 * Controls the visibility of the Status column for a list whose rows are JSON objects.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.SimpleAdapter;

import com.ralderel.core.util.AppUtils;

import org.json.JSONObject;

final class DataListStatusBinder implements SimpleAdapter.ViewBinder {
	
	final DataListActivity activity;
	
	DataListStatusBinder(DataListActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean setViewValue(View view, Object data,  String textRepresentation) {
		boolean boHandled = false;
		String colName = "Status";
		if(colName.equals(textRepresentation)){
			// An empty status hides the view and skips the default binding
			JSONObject row = (JSONObject)data;
			String o = row.optString(textRepresentation);
			boolean boNullOrEmpty = AppUtils.isNullOrEmpty(o);
			view.setVisibility(boNullOrEmpty ? View.INVISIBLE : View.VISIBLE);
			// A non-empty status makes the view visible and returns false, so the adapter still
			// binds its value. INVISIBLE, unlike GONE, keeps the view's space in the row.
			boHandled = boNullOrEmpty;
		}
		return boHandled;
	}
}
