/*
 * Removes a symptom row on the handler's thread once its deletion is confirmed, and records the
 * removed code for the screen's result.
 */
package com.ralderel.pit.smart;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class SymptomDeleteHandler extends Handler {
	final SmartSymptomExistActivity activity;
	SymptomDeleteHandler(SmartSymptomExistActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		int idx = msg.what;
		// Out-of-range indexes are ignored; for example, a second message for index 2 after the
		// list has shrunk to two rows.
		if (idx >= 0 && idx < activity.symptomList.size()) {
			Map m = (Map)activity.symptomList.get(idx);
			String symptomCode = (String)m.get("Code");
			activity.app.removeCachedJson(symptomCode);
			// idx is an int, so this removes by position, not by object.
			activity.symptomList.remove(idx);
			// selectedList gathers the removed codes, which the back handler returns as the
			// removes extra.
			activity.selectedList.add(symptomCode);
			// Rebinding also re-tags each delete icon with its new position, so later deletes hit
			// the right row.
			activity.adapter.notifyDataSetChanged();
		}
	}
}
