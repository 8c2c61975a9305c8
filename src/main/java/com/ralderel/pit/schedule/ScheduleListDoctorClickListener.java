package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.pit.find.DoctorDetailActivity;

import java.util.Map;

/**
 * 选择专家事件.
 */
final class ScheduleListDoctorClickListener implements View.OnClickListener {

    final ScheduleListActivity activity;

    ScheduleListDoctorClickListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag is the row position set by the adapter. keys maps it to an item key, and
        // bookMap maps that key to the row map.
        int itemIndex = (Integer)view.getTag();
        Map item = (Map)activity.bookMap.get(activity.keys.get(itemIndex));
        Intent intent = new Intent(activity, DoctorDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("Name", (String)item.get("name"));
        extras.putString("DeptCode", (String)item.get("dept"));
        extras.putString("DoctorCode", (String)item.get("doctor"));
        extras.putString("DeptName", (String)item.get("deptName"));
        // StartDate is whatever text queryInput currently shows, in the format it shows it.
        extras.putString("StartDate", activity.queryInput.getText().toString());
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
