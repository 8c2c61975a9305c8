/*
 * Single-pick path, installed only when the recipient dialog is read-only. The clicked row's JSON
 * object is wrapped in a one-element array, so the listener gets the same array shape as a
 * multi-select confirm, with a count of 1. The dialog then closes.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列单收信人单选监听器
 */
final class RecipientItemClickListener implements AdapterView.OnItemClickListener {

	final RecipientSelectDialog dialog;

	RecipientItemClickListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 列表选中后触发事件
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
	    JSONArray checkedArray = new JSONArray();
	    
	    JSONObject o = dialog.adapter.getJsonObject(position);
	    checkedArray.put(o);
	    
	    if (dialog.listener != null) {
	    	dialog.listener.onResult(checkedArray, checkedArray.length());
	    }
	    dialog.cancel();
	}

}
