/*
 * On confirm, copies the chosen time range text into timeRangeView. The text is also stored on
 * choiceRangeButton under app_key, or null is stored when the text is the placeholder "请选择".
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

import com.ralderel.pitcqflzx.R;

/**
 * 选择预约时间范围.
 */
final class ScheduleNewChoiceDialogListener implements DialogInterface.OnClickListener {

    final ScheduleNewActivity activity;

    ScheduleNewChoiceDialogListener(ScheduleNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String itemText = ScheduleNewActivity.getChosenTime(activity.timeRangeList);
        activity.timeRangeView.setText(itemText);
        activity.choiceRangeButton.setTag(R.string.app_key, ("请选择".equals(itemText) ? null : itemText));
    }
}
