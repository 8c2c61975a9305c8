/*
 * Extends the base JSON adapter. After the base view is built, each row's Date is written to
 * vaccination_date as yyyy-MM-dd, and vaccination_day is colored red when MoreThan is true and
 * blue otherwise.
 */
package com.ralderel.pit.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日期接种列表适配器
 */
final class VaccinationLibDateAdapter extends JsonAdapter {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	final VaccinationLibDateActivity activity;

	/**
	 * 初始化数据适配器
	 * 
	 * @param context
	 *            上下文
	 * @param rows
	 *            原始数据
	 * @param resource
	 *            行布局
	 * @param fromKeys
	 *            Json键
	 * @param toIds
	 *            控件ID
	 */
	public VaccinationLibDateAdapter(VaccinationLibDateActivity activity, Context context,
			JSONArray rows, int resource, String[] fromKeys, int[] toIds) {
		super(context, rows, resource, fromKeys, toIds);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter binds the row first; the lines below then override the date text and
		// the day color.
		View view = super.getView(position, convertView, parent);
		JSONObject obj = this.getJsonObject(position);
		// optBoolean gives false when MoreThan is missing, so such rows are blue.
		boolean moreThan = obj.optBoolean("MoreThan");
		Date date = DateUtil.parseJsonDate(obj.optString("Date"));
		TextView vaccination_date = (TextView) view.findViewById(R.id.vaccination_date);
		TextView vaccination_day = (TextView) view.findViewById(R.id.vaccination_day);
		// Both branches set a color, so a row view reused by the list does not keep the previous
		// row's color.
		if(moreThan)
			vaccination_day.setTextColor(Color.RED);
		else
			vaccination_day.setTextColor(Color.BLUE);
		vaccination_date.setText(dateFormat.format(date));
		return view;
	}
}
