/*
 * Opens the list activity's managed dialog with id 0, through the platform showDialog call, when
 * the bound view is clicked.
 */
package com.ralderel.pit.schedule;

import android.view.View;

/**
 * 显示日期对话框.
 */
final class ScheduleListShowDialogListener implements View.OnClickListener {

    final ScheduleListActivity activity;

    ScheduleListShowDialogListener(ScheduleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(0);
    }
}
