package com.ralderel.pit.smart;

import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;

final class SymptomCheckListener implements View.OnClickListener {
	final SymptomQryActivity activity;
	SymptomCheckListener(SymptomQryActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		CheckBox checkBox = (CheckBox)v;
		int position = (Integer)(checkBox.getTag());
		JSONObject item = activity.rows.optJSONObject(position);
		// checked becomes "1" when ticked and an empty string otherwise. Unticking also drops the
		// row's code from the app's selected symptoms.
		String checked = "";
		if (checkBox.isChecked()) checked = "1";
		else activity.app.removeCachedJson(item.optString("Code"));
		try {
			item.put("checked", checked);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}   	 
}
