/*
 * Dialog button handler that goes to the main schedule screen with TabIndex 1, whichever button
 * was pressed. The current activity is not finished here.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 跳转到预约记录页.
 */
final class ScheduleNewBackDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewBackDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, ScheduleMainActivity.class);
        intent.putExtra("TabIndex", 1);
        activity.startActivity(intent);
    }
}
