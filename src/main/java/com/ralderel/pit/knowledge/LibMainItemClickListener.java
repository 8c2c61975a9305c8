/*
 * Starts the Intent stored under "intent" in the tapped entry of the activity's items list, then
 * slides in from the right. Here position indexes items directly, with no offset.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import java.util.Map;

final class LibMainItemClickListener implements AdapterView.OnItemClickListener {
	final LibMainActivity activity;

	LibMainItemClickListener(LibMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = (Intent) ((Map) activity.items.get(position)).get("intent");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
