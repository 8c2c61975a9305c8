/*
 * Routes clicks on the new-booking screen by comparing the view with the activity's four buttons.
 * Register starts booking, choice loads time points, switch opens the account dialog and
 * choiceRange loads time ranges. Any other view is ignored.
 */
package com.ralderel.pit.schedule;

import android.view.View;

/**
 * 按钮单击事件监听器.
 */
final class ScheduleNewButtonClickListener implements View.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewButtonClickListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view == activity.registerButton) {
            ScheduleNewActivity.startBooking(activity);
        } else if (view == activity.choiceButton) {
            activity.loadTimePoints();
        } else if (view == activity.switchButton) {
            activity.showAccountDialog();
        } else if (view == activity.choiceRangeButton) {
            activity.loadTimeRanges();
        }
    }
}
