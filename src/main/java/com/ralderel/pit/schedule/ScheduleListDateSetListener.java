/*
 * Accepts a picked date for the schedule list. An out-of-range date only shows the range warning.
 * A valid date is stored in the activity's year, month and day fields before refreshByDate runs.
 */
package com.ralderel.pit.schedule;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ralderel.common.picker.AlertDialogs;

/**
 * 时间选择监听器.
 */
final class ScheduleListDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ScheduleListActivity activity;

    ScheduleListDateSetListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        if (activity.isDateOutOfRange(year, monthOfYear, dayOfMonth)) {
            AlertDialogs.createWarningDialog(activity, ScheduleListActivity.getBookRangeText()).show();
        } else {
            activity.year = year;
            activity.month = monthOfYear;
            activity.day = dayOfMonth;
            activity.refreshByDate();
        }
    }
}
