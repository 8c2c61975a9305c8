/*
 * Handles a date picked on the schedule detail screen. A date outside the booking range only shows
 * a warning. Any other date opens a detail screen for that start date on tab index 1. The
 * activity's payType decides which screen opens and how the name extras are filled.
 */
package com.ralderel.pit.schedule;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pit.find.DeptDetailActivity;
import com.ralderel.pit.find.DoctorDetailActivity;

/**
 * 时间选择监听器.
 */
final class ScheduleDetailDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ScheduleDetailActivity activity;

    ScheduleDetailDateSetListener(ScheduleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        if (activity.isOutOfBookingRange(year, monthOfYear, dayOfMonth)) {
            AlertDialogs.createWarningDialog(activity, ScheduleDetailActivity.getBookingRangeText()).show();
        } else {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("DeptCode", activity.deptCode);
            extras.putString("DoctorCode", activity.doctorCode);
            extras.putString("Name", activity.deptName);
            // monthOfYear is the zero-based month that DatePicker reports, and it is passed to
            // formatDate unchanged.
            extras.putString("StartDate", ScheduleDetailActivity.formatDate(year, monthOfYear, dayOfMonth));
            extras.putInt("TabIndex", 1);
            // When payType starts with "1", the Name extra set above from deptName is replaced by
            // description, and the department name moves to DeptName.
            if (activity.payType.startsWith("1")) {
                extras.putString("DeptName", activity.deptName);
                extras.putString("Name", activity.description);
            }
            intent.putExtras(extras);
            // The same payType test picks the target: DoctorDetailActivity for values starting
            // with "1", DeptDetailActivity for all others.
            intent.setClass(activity, activity.payType.startsWith("1") ? 
                    DoctorDetailActivity.class : DeptDetailActivity.class);
            activity.startActivity(intent);
        }
    }
}
