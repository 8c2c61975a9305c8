/*
 * Binder that draws a booking-type icon for views bound to the "Type" key, chosen from the last
 * character of the JSON record's Type value.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

/**
 * 绑定类型图标.
 */
final class ScheduleMainViewBinder implements SimpleAdapter.ViewBinder {

    final ScheduleMainActivity activity;

    ScheduleMainViewBinder(ScheduleMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Object data,
            String textRepresentation) {
        boolean handled = false;
        String key = "Type";
        // Only a binding whose text representation is "Type" and whose data is non-null is taken
        // over. All others return false, so the adapter's default binding runs.
        if (key.equals(textRepresentation) && data != null) {
            ImageView image = (ImageView)view;
            key = ((JSONObject)data).optString(textRepresentation);
            int draw = -1;
            if (key.endsWith("1")) {
                draw = (R.drawable.pic_regist_pt);
            } else if (key.endsWith("2")) {
                draw =  (R.drawable.pic_regist_zj);
            } else if (key.endsWith("9")) {
                draw = (R.drawable.pic_regist_tx);
            }
            // An unknown ending leaves the image as it was but still reports the view as handled.
            if (draw != -1) {
                image.setImageResource(draw);
            }
            handled = true;
        }
        return handled;
    }
}
