/*
 * Opens a new RegQueueActivity for the tapped row, passing that row's Code as Category and its
 * Name as Title.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class RegQueueItemClickListener implements AdapterView.OnItemClickListener {

	final RegQueueActivity activity;
	
	RegQueueItemClickListener(RegQueueActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		Intent intent = new Intent(this.activity, RegQueueActivity.class);
		Bundle b = new Bundle();
		// pos indexes queueItems directly, so the list on screen must be backed by that same
		// collection in the same order.
		b.putString("Category", ((JSONObject)(this.activity.queueItems).get(pos)).optString("Code"));
		b.putString("Title", ((JSONObject)(this.activity.queueItems).get(pos)).optString("Name"));
		intent.putExtras(b);
		this.activity.startActivity(intent);
	}
}
