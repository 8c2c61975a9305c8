/*
 * On confirm, shows the chosen time point text in timeText. The text is also stored on
 * choiceButton under app_key, or null is stored when the text is the placeholder "请选择".
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

import com.ralderel.pitcqflzx.R;

/**
 * 选择号码点击事件.
 */
final class ScheduleNewOrderDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewOrderDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String itemText = ScheduleNewActivity.getChosenTime(activity.timeList);
        activity.timeText.setText(itemText);
        activity.choiceButton.setTag(R.string.app_key, ("请选择".equals(itemText) ? null : itemText));
    }
}
