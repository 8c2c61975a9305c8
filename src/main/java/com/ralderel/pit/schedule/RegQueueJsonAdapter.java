/*
 * List adapter over a JSON array that keeps a reference to its owning RegQueueActivity, while
 * binding rows entirely through the JsonAdapter base.
 */
package com.ralderel.pit.schedule;

import android.content.Context;

import com.ralderel.common.adapter.JsonAdapter;

import org.json.JSONArray;

final class RegQueueJsonAdapter extends JsonAdapter {
	
	final RegQueueActivity activity;

	public RegQueueJsonAdapter(RegQueueActivity activity, Context screen, 
			JSONArray items, int layoutId, String[] keys, int[] ids) {
		super(screen, items, layoutId, keys, ids);
		
		this.activity = activity;
	}
}
