/*
 * Starts navigation from the user's position to the target when the Navi row of a route's step
 * list is tapped, provided the static enabled flag is set; taps on other rows do nothing here.
 */
package com.ralderel.pit.hospital;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.navisdk.BNaviPoint;

import java.util.Map;

/**
 * 点击子元素监听器
 */
final class RouteChildClickListener implements ExpandableListView.OnChildClickListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    RouteChildClickListener(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // enabled is set by NaviEngineInitListener and cleared by KeyAuthListener, so navigation
        // waits for an initialised engine and a passed key check.
        if (HospRouteLineActivity.enabled) {
            Map data = activity.routeAdapter.getChildData(groupPosition, childPosition);// 获取子元素数据
            // The Navi row is the one every route callback appends last to each child list;
            // calling equals on the constant means a row without StepType does not throw.
            if (NAVI.equals(data.get("StepType"))) {// 导航
                // 启动导航
                activity.startNavigation(new BNaviPoint(activity.startPoint.longitude, activity.startPoint.latitude, "我的位置"),// 起点
                        new BNaviPoint(activity.endPoint.longitude, activity.endPoint.latitude, activity.targetTitle));// 终点
            }
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    // ==========================================================================
    /////////////////////////////////
    // 静态属性

    private static final String NAVI = "Navi";

}
