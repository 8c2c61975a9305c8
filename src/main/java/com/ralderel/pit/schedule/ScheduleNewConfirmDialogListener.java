/*
 * Submits the booking through ScheduleNewActivity.submitBooking when a confirmation dialog button
 * is pressed, without checking which button it was.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

/**
 * 预约提交确认.
 */
final class ScheduleNewConfirmDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewConfirmDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScheduleNewActivity.submitBooking(activity);
    }
}
