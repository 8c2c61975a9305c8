/*
 * Handles taps on the hospital menu. Each entry in menuItems is a Map, and its "intent" and "tag"
 * values decide which screen is started. An entry with no intent does nothing.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.smart.SmartSymptomExistActivity;
import com.ralderel.pitcqflzx.R;

import java.util.Map;

final class HospMenuItemClickListener implements AdapterView.OnItemClickListener {

	final HospMainActivity activity;
	
	HospMenuItemClickListener(HospMainActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map action = (Map) activity.menuItems.get(position);
		Object intent = action.get("intent");
		Object tag = action.get("tag");
		
		if (intent != null) {
			// MyInfo and Rating entries must pass checkUserAccess, which gets the intent and the
			// tag, before the screen starts.
			if ("MyInfo".equals(tag) || "Rating".equals(tag)) {
				// Opens only if checkUserAccess returns true, but the transition below still runs.
				if (activity.checkUserAccess((Intent) intent, (String) tag)) {
					activity.startActivity((Intent) intent);
				}
			}else if ("SmartDiag".equals(tag)) {
				// SmartDiag opens the entry's own intent only when no symptoms are selected, and
				// opens SmartSymptomExistActivity when some already are.
				final Intent tIntent = activity.app.getSelectedSymptoms().isEmpty() ?  (Intent) intent
						: new Intent(activity, SmartSymptomExistActivity.class);
				activity.startActivity(tIntent);
			} else {
				activity.startActivity((Intent) intent);
			}
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
}
