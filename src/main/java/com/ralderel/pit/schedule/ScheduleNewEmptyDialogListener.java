/*
 * Dialog button handler that does nothing, so pressing its button only closes the dialog the way
 * the platform normally does.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

/**
 * 放弃选择.
 */
final class ScheduleNewEmptyDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewEmptyDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}
