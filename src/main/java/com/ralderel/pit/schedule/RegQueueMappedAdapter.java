/*
 * List-backed adapter that keeps a reference to its owning RegQueueActivity, while binding rows
 * entirely through the JsonAdapter base.
 */
package com.ralderel.pit.schedule;

import android.content.Context;

import com.ralderel.common.adapter.JsonAdapter;

import java.util.List;

final class RegQueueMappedAdapter extends JsonAdapter {
	
	final RegQueueActivity activity;

	public RegQueueMappedAdapter(RegQueueActivity activity, Context screen, 
			List items, int layoutId, String[] keys, int[] ids) {
		super(screen, items, layoutId, keys, ids);
		
		this.activity = activity;
	}
}
