/*
 * Turns a String array into grid cells: bold text views 60dip tall, each with a background color
 * that ColorPalette picks by position. The array's length is the count, and each position doubles
 * as the item id.
 */
package com.ralderel.pit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ColorPalette;
import com.ralderel.util.ThemeUtil;

final class SlidingGridAdapter extends BaseAdapter {

	final BaseQryActivity activity;
	
	private LayoutInflater inflater;

	private String[] items;

	private int layoutId;

	private ColorPalette colorPalette = new ColorPalette();

	
	
	public SlidingGridAdapter(BaseQryActivity pActivity, Context context, String[] tList) {
		activity = pActivity;
		items = tList;
		layoutId = R.layout.item_slid_grid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int postion) {
		return postion;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView txtView;

		if (convertView == null) {
			// Height, background color and bold text are set only when a view is inflated. A
			// recycled convertView keeps those settings and only gets new text below.
			txtView = (TextView) inflater.inflate(layoutId, null);
			txtView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ThemeUtil.dipToPx(activity, 60.0F)));
			txtView.setBackgroundColor(colorPalette.colorAt(position));
			txtView.getPaint().setFakeBoldText(true);
		} else {
			txtView = (TextView) convertView;
		}
		txtView.setText(items[position]);
		return txtView;
	}
}
