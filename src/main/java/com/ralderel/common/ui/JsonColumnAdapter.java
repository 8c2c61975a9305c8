package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;

import com.ralderel.common.adapter.JsonRowAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data rows of AutoColumnActivity, laid out by the activity's column list.
 */
final class JsonColumnAdapter extends JsonRowAdapter {

	final AutoColumnActivity activity;

	JsonColumnAdapter(AutoColumnActivity activity, Context c, JSONArray data, int spacing,
			List items) {
		super(c, data, spacing, items);
		this.activity = activity;
	}

	@Override
	public final View createCustomView(Context c, int position, JSONObject row) {
		View view = new AutoColumnLayoutAdapter(this.activity, c, position, row, layoutRes, sourceList);
		// The activity finishes each row (image cells, the clickable first cell).
		this.activity.updateImageRows(position, row, view);
		return view;
	}
}
