/*
 * Opens the symptom detail screen for the tapped adapter item, passing its Name and Code, then
 * calls the activity's perform.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 症状项的点击事件<br>
 * <p/>
 *
 */
final class SymptomListItemClickListener implements
		AdapterView.OnItemClickListener {

	final SymptomListActivity activity;

	SymptomListItemClickListener(SymptomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, SymptomDetailActivity.class);
		// The adapter index is position minus one, so position 1 is the first item.
		JSONObject obj = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Name", obj.optString("Name"));
		intent.putExtra("Code", obj.optString("Code"));
		activity.startActivity(intent);
		activity.perform();
	}

}
