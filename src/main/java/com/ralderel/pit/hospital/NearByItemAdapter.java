/*
 * Binds JSON array entries to nearby-place rows through JsonAdapter and prepares each row's
 * show-on-map image button so it can be handled apart from the row itself.
 */
package com.ralderel.pit.hospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pitcqflzx.R;

import org.json.JSONArray;

/////////////////////////////////////////////////////////////////////////
// 基础适配器
/////////////////////////////////////////////////////////////////////////
class NearByItemAdapter extends JsonAdapter {
    final HospNearByActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    public NearByItemAdapter(HospNearByActivity activity2, Context ctx, JSONArray data, int resource, String[] from, int[] to) {
        super(ctx, data, resource, from, to);
        activity = activity2;
    }

    // ==========================================================================
    /////////////////////////////////
    // 基础方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 地图展现按钮动态处理
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.map_nearby_item_imgbtn_onmap);
        // The tag holds the row position so a click handler on the button can tell which entry it
        // belongs to; it is rewritten on every call because rows are recycled.
        imageButton.setTag(position);
        imageButton.setClickable(true);
        // A non-focusable button leaves the row able to receive list item clicks, since a
        // focusable child in a list row takes them instead.
        imageButton.setFocusable(false);
        return view;
    }
}
