/*
 * Opens the detail screen for a tapped booking record, passing its ID and IsExpire flag from the
 * JSON item the list view holds at that position. The activity's limit value is the request code,
 * so the result returns to the main activity tagged with it.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 挂号记录列表单击事件监听器.
 */
final class ScheduleMainItemClickListener implements AdapterView.OnItemClickListener {

    final ScheduleMainActivity activity;

    ScheduleMainItemClickListener(ScheduleMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        JSONObject item = (JSONObject)activity.listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, ScheduleDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ID", item.optString("ID"));
        extras.putBoolean("IsExpire", item.optBoolean("IsExpire", false));
        intent.putExtras(extras);
        activity.startActivityForResult(intent, activity.limit);
    }
}
