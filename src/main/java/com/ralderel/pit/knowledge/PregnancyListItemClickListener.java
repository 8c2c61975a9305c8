/*
 * Opens the pregnancy detail screen for the tapped row of the activity's rows array, passing its
 * Name and Code, and slides the new screen in from the right.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

/**
 * 孕期项的点击事件<br>
 * <p/>
 *
 */
final class PregnancyListItemClickListener implements
		AdapterView.OnItemClickListener {

	final PregnancyListActivity activity;

	PregnancyListItemClickListener(PregnancyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position 1 maps to rows index 0, so the first list position is not a data row.
		JSONObject obj = activity.rows.optJSONObject(position - 1);
		String code = obj.optString("Code");
		String name = obj.optString("Name");
		Intent intent = new Intent(activity, PregnancyDetailActivity.class);
		intent.putExtra("Name", name);
		intent.putExtra("Code", code);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
