/*
 * Binds a list of tags to rows of the map_nearby_tag_item layout and paints each row's background
 * with a colour chosen by its position, so neighbouring tags can be told apart. The base
 * ArrayAdapter fills the text, and getView only adds the background colour.
 */
package com.ralderel.pit.hospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ColorPalette;

import java.util.List;

/////////////////////////////////////////////////////////////////////////
// 地图标签适配器
/////////////////////////////////////////////////////////////////////////
final class ColorTagAdapter extends ArrayAdapter {
    final HospNearByActivity activity;
    // 取色器
    private ColorPalette colorProvider = new ColorPalette();

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    public ColorTagAdapter(HospNearByActivity activity2, Context ctx, List tags) {
        // The base adapter inflates map_nearby_tag_item and writes each item's string form into
        // the map_nearby_name view.
        super(ctx, R.layout.map_nearby_tag_item, R.id.map_nearby_name, tags);
        activity = activity2;
    }

    // ==========================================================================
    /////////////////////////////////
    // 重写父类方法

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 获取原始视图
        View view = super.getView(position, convertView, parent);
        // 动态设置背景
        int color = colorProvider.colorAt(position);
        // The colour is set on every call, recycled views included, so a reused row never keeps
        // the colour of its previous position.
        view.setBackgroundColor(color);// 设置背景
        return view;
    }
}
