/*
 * Opens the disease detail screen for the tapped item of the activity's adapter, passing its Code
 * and Name.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

/**
 * 与之相关疾病项的点击事件<br>
 * <p/>
 *
 */
final class SymRLDiseaseItemClickListener implements
		AdapterView.OnItemClickListener {

	final SymRLDiseaseActivity activity;

	SymRLDiseaseItemClickListener(SymRLDiseaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(activity, DiseaseDetailActivity.class);
		// The adapter index is position minus one, so position 1 is the first item.
		JSONObject obj = (JSONObject) activity.adapter.getItem(position - 1);
		intent.putExtra("Code", obj.optString("Code"));
		intent.putExtra("Name", obj.optString("Name"));
		activity.startActivity(intent);
		// The slide is set on the activity returned by getParent(), which is null unless this
		// activity is embedded in another.
		activity.getParent().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

}
