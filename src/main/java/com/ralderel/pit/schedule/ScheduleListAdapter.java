/*
 * Builds one row per schedule entry of the list activity, reading each row map from bookMap
 * through the ordered keys list. A row shows a name, a department and an expert text, plus three
 * period buttons. A button gets an icon and the activity's doctorClickListener only when its
 * "<period>_type" value ends in 1, 2 or 9. The name view and the buttons carry the row position as
 * their tag, so the shared click listeners can find the row again.
 */
package com.ralderel.pit.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.Map;

/**
 * 预约列表.
 */
@SuppressWarnings("unchecked")
final class ScheduleListAdapter extends BaseAdapter {

    final ScheduleListActivity activity;
    private LayoutInflater inflater;

    public ScheduleListAdapter(ScheduleListActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    private Map getMap(int position) {
        // keys and bookMap must stay in step: position → key → row map.
        return (Map)activity.bookMap.get(activity.keys.get(position));
    }

    @Override
    public final int getCount() {
        // The count comes from bookMap while rows are found through keys, so both must have the
        // same size.
        return activity.bookMap.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMap(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View[] fields = null;
        if (convertView == null) {
            convertView = inflater.inflate(ThemeUtil.getLayoutId(
                    activity, "schedulelist_book_item"), null);
            // Views are cached in a six-slot array kept on the row's tag: 0 is the name, 1 to 3
            // are the three periods, 4 is the department and 5 is the expert.
            fields = new View[6];
            fields[0] = convertView.findViewById(R.id.schedulelist_book_item_name);
            fields[1] = convertView.findViewById(R.id.schedulelist_book_item_am);
            fields[2] = convertView.findViewById(R.id.schedulelist_book_item_pm);
            fields[3] = convertView.findViewById(R.id.schedulelist_book_item_neight);
            fields[4] = convertView.findViewById(R.id.schedulelist_book_item_dept);
            fields[5] = convertView.findViewById(R.id.schedulelist_book_item_expert);
            fields[0].setClickable(true);
            fields[0].setOnClickListener(activity.deptClickListener);
            // The department block is hidden when the activity lists by department. This is set
            // only when the row is first inflated.
            convertView.findViewById(R.id.schedulelist_book_item_deptly).setVisibility(activity.isDeptType ? View.GONE : View.VISIBLE);
            convertView.setTag(fields);
        }
        fields = (View[])convertView.getTag();
        // Positions are reset on every bind because a recycled row can be showing a different
        // position.
        fields[0].setTag(position);
        Map result = getMap(position);
        if (result != null) {
            ImageButton button = null;
            String regType = "";
            int draw = -1;
            // Slots 1 to 3 line up with periodNames[0..2]. Each button also gets its period name
            // under view_tag_code, so the booking listener knows which period was tapped.
            for (int i = 1; i < 4; i++) {
                draw = -1;
                button = (ImageButton)fields[i];
                button.setTag(position);
                button.setTag(R.string.view_tag_code, ScheduleListActivity.periodNames[i - 1]);
                regType = (String)result.get(ScheduleListActivity.periodNames[i - 1] + "_type");

                // The value needs at least two characters, and only its last one is tested. For
                // example, "01" gives pic_regist_pt and "12" gives pic_regist_zj, while "1" or
                // "03" leave draw at -1.
                if (regType != null && regType.length() >= 2) {
                    if (regType.endsWith("1")) {
                        draw = (R.drawable.pic_regist_pt);
                    } else if (regType.endsWith("2")) {
                    	draw = R.drawable.pic_regist_zj;
                    } else if (regType.endsWith("9")) {
                    	draw = R.drawable.pic_regist_tx;
                    }
                }

                // With no matching icon, the image and the listener are both cleared, so a
                // recycled row does not keep the previous row's button.
                if ((regType == null) || draw == -1) {
                    button.setImageDrawable(null);
                    button.setOnClickListener(null);
                } else {
                    button.setOnClickListener(activity.doctorClickListener);
                    button.setImageResource(draw);
                }
            }
            ((TextView)fields[0]).setText((CharSequence)result.get("name"));
            ((TextView)fields[4]).setText((CharSequence)result.get("deptName"));
            ((TextView)fields[5]).setText((CharSequence)result.get("expert"));
        }
        return convertView;
    }
}
