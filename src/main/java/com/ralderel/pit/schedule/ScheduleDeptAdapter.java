/*
 * Binds department schedule rows and decides whether each row's name view acts as a link. It
 * compares the row's doctor or department code with the activity's requestCode and styles the
 * first child view to match.
 */
package com.ralderel.pit.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pitcqflzx.R;

import org.json.JSONArray;
import org.json.JSONObject;

//继承JsonAdapter，设置详情项的点击状态
final class ScheduleDeptAdapter extends JsonAdapter {

	final ScheduleActivity activity;
	
	ScheduleDeptAdapter(ScheduleActivity activity, Context cxt, 
			JSONArray data, String[] from, int[] to) {
		super(cxt, R.layout.register_schedule_dept_item, data, from, to);
		
        this.activity = activity;
	}

	public void bindView(View view, Context context, JSONObject item, int position) {
		super.bindView(view, context, item, position);
		
		// The row tag must be a View[] of child views with the name TextView first.
		View[] children = (View[])view.getTag();
		// Rows are read from deptSchedules by position, so the adapter's data and deptSchedules
		// must share order and length.
		JSONObject schedItem = this.activity.deptSchedules.optJSONObject(position);
		String oldService = schedItem.optString("Type", "");
		// A Type starting with "1" takes the code from Doctor; any other Type, including an empty
		// one, takes it from Dept.
		String detailId = 
				oldService.startsWith("1") ? schedItem.optString("Doctor") : schedItem.optString("Dept");
		
		//与当前请求的编码一致时不可点击
		TextView tvDept = (TextView)children[0];
		// ScheduleItemDetailClickListener reads this position back to find the row in
		// deptSchedules.
		tvDept.setTag(position);	
		// Both branches set underline, colour, clickability and listener explicitly, because
		// recycled rows would otherwise keep a previous row's link state.
		if(this.activity.requestCode != null && this.activity.requestCode.equals(detailId)) {
        	tvDept.getPaint().setUnderlineText(false);
        	tvDept.setTextColor(Color.BLACK);
        	tvDept.setClickable(false);
        	tvDept.setOnClickListener(null);
        	return;
        }
		
        tvDept.getPaint().setUnderlineText(true);
        tvDept.setTextColor(Color.BLUE);
        tvDept.setClickable(true);
        tvDept.setOnClickListener(this.activity.listItemClickListener);
	}
}
