/*
 * Date picker that checks each date change against the list activity's range. While the date is
 * out of range, the OK button is unclickable and its text is white.
 */
package com.ralderel.pit.schedule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * 日期选择对话框，日期无效时禁用确定按钮.
 */
final class ScheduleListDatePickerDialog extends DatePickerDialog {

    final ScheduleListActivity activity;

    ScheduleListDatePickerDialog(ScheduleListActivity activity, Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        this.activity = activity;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int month,
            int day) {
        boolean invalidDate = activity.isDateOutOfRange(year, month, day);
        Button okButton = this.getButton(DatePickerDialog.BUTTON_POSITIVE);
        okButton.setClickable(!invalidDate);
        okButton.setTextColor(invalidDate ? Color.WHITE : Color.BLACK);
        // The base class handles the change first, so the range text set just below is the last
        // title applied for an invalid date.
        super.onDateChanged(view, year, month, day);
        if (invalidDate) {
            this.setTitle(ScheduleListActivity.getBookRangeText());
        }
    }
}
