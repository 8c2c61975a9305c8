/*
 * List adapter over a JSON array of products. The base JsonAdapter binds the mapped fields, and
 * then each row's logo image and description are set from the row's JSON object.
 */
package com.ralderel.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProductListAdapter extends JsonAdapter {
	private final ProductListActivity activity;

	public ProductListAdapter(ProductListActivity activity,
		Context context, int resource,
		JSONArray jsonValues, String[] from, int[] to) {
		super(context, resource, jsonValues, from, to);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		JSONObject dataRow = getJsonObject(position);
		// The base getView must store a View array as the tag: index 0 is the logo image and index
		// 2 is the description text.
		View[] tag = (View[]) view.getTag();
		ImageView iv0 = (ImageView) tag[0];
		byte[] fileData = DateUtil.fromJsonBytes(dataRow.optString("Logo"));
		Bitmap bitmap = DateUtil.bytesToBitmap(fileData);
		// When no bitmap comes back, resource 0 clears the image, so a reused row does not keep
		// the previous row's logo.
		if (bitmap == null) {
			iv0.setImageResource(0);
		} else {
			iv0.setImageBitmap(bitmap);
		}
		((TextView) tag[2]).setText(DateUtil.normalizeNewlines(dataRow.optString("Description")));
		return view;
	}
}
