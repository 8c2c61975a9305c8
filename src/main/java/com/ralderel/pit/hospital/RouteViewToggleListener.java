/*
 * Switches the route screen from map to list: hides the tapped button, shows the list container
 * and hides both the map container and the empty-list hint.
 */
package com.ralderel.pit.hospital;

import android.view.View;

/**
 * 点击展开列表监听器
 */
final class RouteViewToggleListener implements View.OnClickListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    RouteViewToggleListener(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 点击处理
     */
    @Override
    public final void onClick(View v) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the views around
        // it do not shift.
        v.setVisibility(View.INVISIBLE);// 隐藏当前按钮
        activity.listContainer.setVisibility(View.VISIBLE);// 展开列表
        activity.mapContainer.setVisibility(View.GONE);
        // 隐藏空白提示
        activity.emptyView.setVisibility(View.GONE);
    }
}
