/*
 * JsonAdapter for the symptom query list that turns each row into a tick row. Every direct child
 * of the row gets the row position as its tag, check boxes are shown with the activity's
 * confirmClickListener, and image views are hidden.
 */
package com.ralderel.pit.smart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralderel.common.adapter.JsonAdapter;

import org.json.JSONArray;

final class SymptomQryListAdapter extends JsonAdapter {
	final SymptomQryActivity activity;
	public SymptomQryListAdapter(SymptomQryActivity activity, Context context, int resource, JSONArray jsonRows, String[] from, int[] to) {
		super(context, resource, jsonRows, from, to);
		this.activity = activity;
	}
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			// The row root must be a RelativeLayout, or the cast throws; only its direct children
			// are visited.
			RelativeLayout rowlayout = (RelativeLayout)view;
			int count = rowlayout.getChildCount();
			for (int i = 0; i < count; i ++) {
				View v = rowlayout.getChildAt(i);
				// A listener such as SymptomCheckListener reads this tag as the index into the
				// activity's rows; INVISIBLE images still keep their layout space.
				v.setTag(Integer.valueOf(position));	
				if (v instanceof CheckBox) {
					v.setVisibility(View.VISIBLE);
					((CheckBox)v).setOnClickListener(activity.confirmClickListener);
				}
				else if(v instanceof ImageView)
					v.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
	
}
