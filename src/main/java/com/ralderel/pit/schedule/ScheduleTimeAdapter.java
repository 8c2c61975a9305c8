/*
 * Adapter for a list of time choices, each item a Map with Time and Choice entries. Row views are
 * inflated once and their child views cached in the tag. Every bind first resets the time view to
 * black text, a transparent background and small text, then highlights items whose Choice is "1"
 * with blue text on yellow and the larger text size.
 */
package com.ralderel.pit.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;

import java.util.List;
import java.util.Map;

// 时间选择适配器
final class ScheduleTimeAdapter extends BaseAdapter {

	final ScheduleNewActivity activity;
	private LayoutInflater inflater;
	private List items;
	private int layoutId;
	private int[] viewIds;
	
	public ScheduleTimeAdapter(ScheduleNewActivity activity, 
			Context screen, List items, int[] viewIds) {
		super();
		
		this.activity = activity;
		
		this.inflater = LayoutInflater.from(screen);
		this.items = items;
		this.layoutId = R.layout.schedule_time_item;
		
		this.viewIds = viewIds;
	}

	/**
	 * A null list gives null items and a count of zero; an index outside the list throws from
	 * List.get.
	 */
	private Map getItemMap(int pos) {
		if(this.items == null)
			return null;
		else {
			return (Map)this.items.get(pos);
		}
	}
	
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public final Object getItem(int pos) {
		return this.getItemMap(pos);
	}

	public final long getItemId(int pos) {
		return pos;
	}

	public final View getView(int pos, View view, ViewGroup parent) {
		if(view == null) {
			view = this.inflater.inflate(this.layoutId, parent, false);

			// Child views are looked up in viewIds order, and the first id must be the time
			// TextView used below.
			View[] children = new View[this.viewIds.length];
			for(int i = 0; i < this.viewIds.length; i++)
				children[i] = view.findViewById(this.viewIds[i]);

			view.setTag(children);
		}

		Map item = this.getItemMap(pos);
		
		View[] children = (View[])view.getTag();
		TextView tvTime = (TextView)children[0];
		tvTime.setTag(pos);
		// Every property is reset first, because recycled rows would otherwise keep a previous
		// row's highlight.
		tvTime.setText("");
		tvTime.setTextColor(Color.BLACK);
		tvTime.setBackgroundColor(Color.TRANSPARENT);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.itemtextsmall));
		
		if(item != null) {
			// Time must hold a CharSequence. Choice is compared with the string "1", so any other
			// value or type leaves the row plain.
			tvTime.setText((CharSequence)item.get("Time"));
			if("1".equals(item.get("Choice")))
			{
				tvTime.setTextColor(Color.BLUE);
				tvTime.setBackgroundColor(Color.parseColor("#FFD306"));
				tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.itemtext));
			}
				
		}

		return view;
	}
}
