/*
 * Toggles the choice on a tapped time-point row and keeps serialNo in step with it. Rows whose
 * Empty value is "1" ignore the tap.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 选择项.
 */
final class ScheduleNewOrderItemClickListener implements
        AdapterView.OnItemClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewOrderItemClickListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        Map item = (Map)activity.timeList.get(position);
        if (!"1".equals(item.get("Empty"))) {
            // The value is read before clearChoices runs, so tapping an already chosen row flips
            // it to "0" instead of choosing it again.
            String itemValue = (String)item.get("Choice");
            ScheduleNewActivity.clearChoices(activity.timeList);
            item.put("Choice", "1".equals(itemValue) ? "0" : "1");
            activity.timeAdapter.notifyDataSetChanged();
            // serialNo follows the chosen row and is cleared when the tap deselects it.
            activity.serialNo = "1".equals(item.get("Choice"))
                    ? (String)item.get("OrdNo") : "";
        }
    }
}
