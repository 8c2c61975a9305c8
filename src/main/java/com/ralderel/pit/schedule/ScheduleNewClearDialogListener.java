/*
 * Clears the selected patient by setting patientId to an empty string, then calls perform so the
 * activity runs again with that empty id.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

/**
 * 清空就诊人选择.
 */
final class ScheduleNewClearDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewClearDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.patientId = "";
        activity.perform();
    }
}
