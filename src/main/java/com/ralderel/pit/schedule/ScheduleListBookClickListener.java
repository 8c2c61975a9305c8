/*
 * Starts a new booking when a period button in the schedule list is tapped, but only after the
 * activity's login check passes. The row position and the period name come from the button's two
 * tags. The row map is looked up through keys and bookMap. Its fields, the period-specific values
 * and the queried date are then passed to ScheduleNewActivity.
 */
package com.ralderel.pit.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;

import java.util.Map;

/**
 * 预约挂号.
 */
final class ScheduleListBookClickListener implements View.OnClickListener {

    final ScheduleListActivity activity;

    ScheduleListBookClickListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.checkLogin()) { 
            int itemIndex = (Integer)view.getTag();
            String period = view.getTag(R.string.view_tag_code).toString(); 
            Map item = (Map)activity.bookMap.get(activity.keys.get(itemIndex));
            Intent intent = new Intent(activity, ScheduleNewActivity.class);
            Bundle extras = new Bundle();
            extras.putString("PeriodName", period);
            extras.putString("Name", (String)item.get("name"));
            extras.putString("DeptCode", (String)item.get("dept"));
            extras.putString("DoctorCode", (String)item.get("doctor"));
            extras.putString("DeptName", (String)item.get("deptName"));
            extras.putString("Price", (String)item.get("price"));
            extras.putString("RegistTitle", (String)item.get("registTitle"));
            // Period and RequestType are read from keys prefixed with the tapped period name, such
            // as "<period>_period".
            extras.putString("Period", (String)item.get(period + "_period"));
            extras.putString("RequestType", (String)item.get(period + "_type"));
            // queryInput must hold a string that DateUtil.parseDate accepts. BizDate is sent as the
            // long from getTime().
            extras.putLong("BizDate", DateUtil.parseDate(activity.queryInput.getText().toString()).getTime());
            extras.putString("PatName", activity.patientName);
            extras.putString("PatSex", activity.patientSex);
            intent.putExtras(extras);
            activity.startActivity(intent);
            // perform runs on the list activity right after the booking screen has been started.
            activity.perform();
        }
    }
}
