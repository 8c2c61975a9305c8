/*
 * Adapter for the recipient list. It adds a checkbox to each row, bound to the row's Status field
 * and shown only when the dialog is not read-only.
 */
package com.ralderel.common.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ralderel.common.TagIds;
import com.ralderel.common.adapter.JsonAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收信人列表适配器, 非只读时显示勾选框
 */
final class RecipientListAdapter extends JsonAdapter {

	final RecipientSelectDialog dialog;
	
	public RecipientListAdapter(RecipientSelectDialog dialog, Context context, int layout, JSONArray array, String[] from, int[] to) {
		super(context, layout, array, from, to);
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		JSONObject o = getJsonObject(position);
		
		// Expects super.getView to leave a View array in the row's tag, with the checkbox as its
		// third element.
		View[] holder = (View[])view.getTag();
		CheckBox chk = (CheckBox) holder[2];
		// The row's JSON object is stored on the checkbox so StatusCheckListener can write the new
		// Status straight back to it.
		chk.setTag(TagIds.itemData, o);
		if (dialog.readOnly) {
			chk.setVisibility(View.INVISIBLE);
		}
		else {
			chk.setVisibility(View.VISIBLE);
			String status = o.optString("Status");
			// The checked state is set from Status on every bind, because reused row views would
			// otherwise keep another row's state. Status "1" means checked; any other value,
			// including a missing one, means unchecked.
			chk.setChecked("1".equals(status));
			chk.setOnClickListener(new StatusCheckListener(this));
		}
		return view;
	}
	
}
