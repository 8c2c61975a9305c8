/*
 * Selects the tapped patient from the activity's accountsArray. Its ID is stored as patientId,
 * perform is called, and the account dialog is then closed.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 就诊人单击事件监听器.
 */
final class ScheduleNewItemClickListener implements AdapterView.OnItemClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewItemClickListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // optJSONObject returns null for a position outside the array.
        JSONObject item = activity.accountsArray.optJSONObject(position);
        activity.patientId = item.optString("ID");
        activity.perform();
        activity.accountDialog.dismiss();
    }
}
