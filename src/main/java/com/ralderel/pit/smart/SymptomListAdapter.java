/*
 * SimpleAdapter for the symptom list that adds a delete icon to each bound row, tagged with the
 * row position and wired to the activity's addClickListener.
 */
package com.ralderel.pit.smart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.List;
import java.util.Map;

final class SymptomListAdapter extends SimpleAdapter {
	final SmartSymptomExistActivity activity;
	public SymptomListAdapter(SmartSymptomExistActivity activity, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Rows may be recycled views, so the tag, image and listener are set again on every call;
		// otherwise a reused row would keep an old position.
		View view = super.getView(position, convertView, parent);
		ImageView iv = (ImageView)view.findViewById(R.id.comm_nbo_godetail);
		iv.setTag(Integer.valueOf(position));
		// The icon's resource id is resolved by name through ThemeUtil.
		iv.setImageResource(ThemeUtil.getDrawableId(activity, "pic_btndel"));
		iv.setOnClickListener(activity.addClickListener);
		return view;
	}	
}
