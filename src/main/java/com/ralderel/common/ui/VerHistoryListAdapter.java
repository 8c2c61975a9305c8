/*
 * Shows version history rows from a JSON array. JsonAdapter binds the mapped columns first, and
 * two holder views are then overwritten by hand.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class VerHistoryListAdapter extends JsonAdapter {

	final VerHistoryActivity activity;
	
	public VerHistoryListAdapter(VerHistoryActivity activity, Context context,
			int layout, JSONArray data, String[] from, int[] to) {
		super(context, layout, data, from, to);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		JSONObject json = getJsonObject(position);
		// The tag must be the View array set up by the base adapter; indexes 0 and 3 are
		// overwritten here.
		View[] holder = (View[]) view.getTag();
		TextView lbLog = (TextView) holder[0];

		// holder[0] gets LastModify reformatted with a two-digit year and 24-hour time, and
		// holder[3] gets Memo with its line breaks normalized.
		String dateDesc = DateUtil.formatDateTime(
				DateUtil.parseJsonDate(json.optString("LastModify")),
				"yy-MM-dd HH:mm:ss");

		lbLog.setText(dateDesc);
		lbLog = (TextView) holder[3];
		lbLog.setText(DateUtil.normalizeNewlines(json
				.optString("Memo")));
		return view;
	}
}
