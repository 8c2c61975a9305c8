/*
 * Binds each row of the pregnancy month grid. Cell 0 shows the row's first key and gets the
 * activity's header listener. Cells 1 to 7 show a day as MM.dd from epoch millis and get the item
 * listener. Days before today are shaded light blue and the rest are white.
 */
package com.ralderel.pit.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孕期月视图适配器
 */
final class PregnancyCalcMonthAdapter extends JsonAdapter {

	final PregnancyCalcMonthActivity activity;
	/**
	 * Read once when the adapter is built, so the shading does not move on if the day changes
	 * while the adapter lives.
	 */
	private long today = DateUtil.today().getTime();

	public PregnancyCalcMonthAdapter(PregnancyCalcMonthActivity activity,
			Context context, int resource, JSONArray rows, String[] keys,
			int[] ids) {
		super(context, resource, rows, keys, ids);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, JSONObject row,
			int position) {
		// The row view's tag must be a View array of at least eight entries, matching fromKeys[0..7].
		View[] conViews = (View[]) view.getTag();
		((TextView) conViews[0]).setText(row.optString(fromKeys[0]));
		conViews[0].setOnClickListener(activity.headerClickListener);
		conViews[0].setBackgroundColor(Color.WHITE);
		for (int i = 1; i <= 7; i++) {
			TextView day = (TextView) conViews[i];
			// A missing key gives 0, which is before today, so that cell is shaded.
			long l = row.optLong(fromKeys[i]);
			day.setText(DateUtil.formatDateTime(new Date(l), "MM.dd"));
			// Stored as a decimal string so a listener can read the millis back with
			// Long.parseLong.
			day.setTag(l + "");
			// 孕期今天之前
			if (l < today)
				day.setBackgroundColor(activity.getResources().getColor(
						R.color.lightblue_lbl));
			else
				day.setBackgroundColor(Color.WHITE);
			day.setOnClickListener(activity.itemClickListener);
		}
		view.setBackgroundColor(Color.WHITE);
	}

}
