/*
 * Binds booking records held in a JSON array to list rows for the main schedule activity. The base
 * JsonAdapter binds the mapped fields first. bindView then adjusts the row from the record's
 * BookNo, Type, Status, TimePire and IsExpire values: it styles the type text, shows or hides the
 * department block and sets a status indicator. getView reuses rows and stores the position under
 * view_tag_code before binding.
 */
package com.ralderel.pit.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约记录.
 */
final class ScheduleMainAdapter extends JsonAdapter {

    final ScheduleMainActivity mainActivity;
    private int lightGreenColor;

    public ScheduleMainAdapter(ScheduleMainActivity activity, Context context,
            JSONArray data, int layoutId, String[] from, int[] to) {
        super(context, data, layoutId, from, to);
        this.mainActivity = activity;
        lightGreenColor = activity.getResources().getColor(R.color.lightgreen);
    }

    @Override
    public final void bindView(View view, Context context, JSONObject data,
            int position) {
        super.bindView(view, context, data, position);
        View[] fields = (View[])view.getTag();
        String orderNo = data.optString("BookNo");
        String type = data.optString("Type");//预约类型
        int status = data.optInt("Status", 0);
        String timePire = data.optString("TimePire");//就诊时间点
        TextView orderNoView = (TextView)fields[5];
        // When time points are enabled and TimePire has text, slot 5 shows TimePire in place of
        // the value the base binding set.
        if (mainActivity.timePointEnabled && !AppUtils.isNullOrEmpty(timePire)) {
            orderNoView.setText(timePire);
        }
        // Only two-character types are styled, by their first character. '0' gets larger
        // light-green text and hides the department block. '1' gets smaller black text and shows
        // it. Any other value leaves text and visibility untouched.
        if (type != null && type.length() == 2) {
            switch(type.charAt(0)) {
                case '0':
                    ((TextView)fields[4]).setTextSize(ThemeUtil.toPixels(mainActivity, 18F));
                    ((TextView)fields[4]).setTextColor(lightGreenColor);
                    view.findViewById(R.id.schedulelist_book_item_me_deptly).setVisibility(View.GONE);
                    view.findViewById(R.id.schedulelist_book_item_me_spliter).setVisibility(View.GONE);
                    break;
                case '1':
                    ((TextView)fields[4]).setTextColor(Color.BLACK);
                    ((TextView)fields[4]).setTextSize(ThemeUtil.toPixels(mainActivity, 14F));
                    view.findViewById(R.id.schedulelist_book_item_me_deptly).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.schedulelist_book_item_me_spliter).setVisibility(View.VISIBLE);
                    break;
                default: break;
            }
        }
        boolean isExpired = data.optBoolean("IsExpire", false);
        TextView indicator = (TextView)fields[2];
        indicator.setTextSize(18);
        // Size and background are reset first because the view may be recycled from a row that
        // showed a status badge.
        indicator.setBackgroundDrawable(null);
        
        // Status 3 takes priority over expiry. A record with status below 2 and IsExpire true is
        // marked expired. Any other record, for example status 2 or one that has not expired,
        // shows its BookNo followed by "#".
        if(status == 3) {
            indicator.setText("已取消");
            indicator.setBackgroundResource(R.drawable.background_rect_yellow);
            indicator.setTextSize(16);
        } else if(status < 2 && isExpired) {
            indicator.setText("已过期");
            indicator.setBackgroundResource(R.drawable.background_rect_gray);
            indicator.setTextSize(16);
        } else {
           indicator.setText(orderNo + "#");
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        JSONObject data = getJsonObject(position);
        if (convertView == null) {
            // In custom view mode, a fresh view is built and returned at once, skipping the
            // position tag, bindView and the background step.
            if (customViewMode) {
                convertView = createCustomView(context, position, data);
                return convertView;
            }
            convertView = inflateItemView(parent);
        }

        convertView.setTag(R.string.view_tag_code, position);

        bindView(convertView, context, data, position);
        applyItemBackground(position, convertView);
        return convertView;
    }
}
