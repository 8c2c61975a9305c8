/*
 * Shows route plans in an expandable list: groups are the Distance, Duration and Title maps and
 * children the Start, step, End and Navi rows built by the route callbacks. The base
 * ExpandableMapAdapter binds the map values to views; this subclass sets a type icon on each child
 * row and prepares the show-on-map button in each group header.
 */
package com.ralderel.pit.hospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralderel.common.adapter.ExpandableMapAdapter;
import com.ralderel.pitcqflzx.R;

import java.util.List;
import java.util.Map;

/**
 * 展开列表适配器
 */
final class RouteExpandableAdapter extends ExpandableMapAdapter {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    public RouteExpandableAdapter(HospRouteLineActivity activity2, Context context, List groups,
                                  String[] groupFrom, int[] groupTo, List childs,
                                  String[] childFrom, int[] childTo) {
        super(context, groups, groupFrom, groupTo, childs, childFrom, childTo);
        activity = activity2;
    }

    // ==========================================================================
    /////////////////////////////////
    // 基础方法

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View structView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        Map data = getChildData(groupPosition, childPosition);// 结构体数据
        ImageView imageView = (ImageView) structView.findViewById(R.id.map_routeline_child_item_type);
        // The icon depends only on the row's StepType, such as Start, End, Navi, a turn type or a
        // transit type, and is set on every call so recycled views show the right one.
        imageView.setImageResource(HospRouteLineActivity.getTurnIcon((String) data.get("StepType")));// 设置图标
        return structView;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View structView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        // 在地图上显示按钮
        ImageButton imageButton = (ImageButton) structView.findViewById(R.id.map_routeline_group_item_imgbtn_onmap);
        // A non-focusable button lets the group header still expand and collapse when tapped.
        imageButton.setFocusable(false);
        imageButton.setClickable(true);
        // The tag holds the group index, which equals the plan's index in the activity's
        // routeLines, so a click on the button can be traced back to its route line.
        imageButton.setTag(groupPosition);
        return structView;
    }
}
