/*
 * Rebooking date picker for ScheduleDetailActivity: on each date change it asks the activity
 * whether the date is outside the booking range, and if so it makes the 预约 button unclickable and
 * replaces the title with the range text.
 */
package com.ralderel.pit.schedule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.DatePicker;

/*
 * 年月日
 */
final class DetailDateDialog extends DatePickerDialog {
    final ScheduleDetailActivity activity;
    DetailDateDialog(ScheduleDetailActivity activity,
            Context context, DatePickerDialog.OnDateSetListener dateListener, int year, int monthOfYear,
            int dayOfMonth)
    {
        super(context, dateListener, year, monthOfYear, dayOfMonth);
        this.activity = activity;
    }
    
    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // When isOutOfBookingRange returns true, the picked date is rejected.
        boolean changed = activity.isOutOfBookingRange(year, monthOfYear, dayOfMonth);
        Button okButton = getButton(DatePickerDialog.BUTTON_POSITIVE);
        okButton.setText("预约");
        okButton.setClickable(!changed);
        okButton.setTextColor(changed ? Color.WHITE : Color.BLACK);
        // The title is reset on every change, so moving back to a valid date restores it after an
        // invalid date replaced it.
        setTitle("再次预约日期");
        if ( changed) setTitle(ScheduleDetailActivity.getBookingRangeText()); 
    }
}
