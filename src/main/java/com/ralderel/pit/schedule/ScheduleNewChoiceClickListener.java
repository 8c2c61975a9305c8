/*
 * Toggles the choice on a tapped time-range row after clearChoices runs on the whole list.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 选择时间范围.
 */
final class ScheduleNewChoiceClickListener implements AdapterView.OnItemClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewChoiceClickListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        Map item = (Map)activity.timeRangeList.get(position);
        // Rows whose Empty value is "1" ignore taps.
        if ("1".equals(item.get("Empty"))) {
            return;
        }
        // The old value is read before clearChoices, so a second tap on a chosen row turns it off
        // instead of choosing it again.
        String itemValue = (String)item.get("Choice");
        ScheduleNewActivity.clearChoices(activity.timeRangeList);
        item.put("Choice", "1".equals(itemValue) ? "0" : "1");
        activity.timeAdapter.notifyDataSetChanged();
    }
}
