/*
 * Turns a driving route search result into rows for the route activity's expandable list. Each
 * route line is appended to the activity's routeLines, its group map (Distance, Duration, Title)
 * to groupList and its child list to childList, so all three lists share one index per plan. Every
 * child list holds a Start row, one row per driving step, an End row naming the target and a Navi
 * row that RouteChildClickListener reacts to. After the loop the activity refreshes its list and
 * hides the progress display.
 */
package com.ralderel.pit.hospital;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.ralderel.util.AppLog;
import com.ralderel.util.DrivingRouteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驾车路线回调
 */
final class DrivingRouteCallback implements DrivingRouteListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    DrivingRouteCallback(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 回调结果
     */
    @Override
    public final void onResult(Object result) {
        // With a null result or a null route list nothing is added, but refreshRouteList and
        // hideProgress below still run, so the progress display always ends.
        if (result != null) {
            // The result is cast to DrivingRouteResult, so this listener must only be handed
            // driving search results.
            List<DrivingRouteLine> routeLines = ((DrivingRouteResult) result).getRouteLines();
            if (routeLines != null) {
                // 循环处理线路方案
                for (DrivingRouteLine line : routeLines) {
                    // routeLines grows in the same loop as groupList, so a group's index is also
                    // the index of its route line.
                    activity.routeLines.add(line);
                    // 组元素
                    Map<String, String> groupData = new HashMap<String, String>();
                    // 子元素
                    List<Map<String, String>> childData = new ArrayList<Map<String, String>>();
                    AppLog.logDebug("----------Driving------------");
                    // 放入值
                    groupData.put("Distance", HospRouteLineActivity.formatDistance(line.getDistance()));
                    groupData.put("Duration", HospRouteLineActivity.formatDuration(line.getDuration()));
                    // 循环查看每一步
                    List<DrivingRouteLine.DrivingStep> steps = line.getAllStep();
                    for (DrivingRouteLine.DrivingStep step : steps) {
                        // 子元素数据
                        Map<String, String> stepData = new HashMap<String, String>();
                        String theDesc = step.getInstructions();
                        stepData.put("Description", theDesc);
                        // The step type is derived from the instruction text by getTurnType;
                        // RouteExpandableAdapter later turns this type into the row's icon.
                        stepData.put("StepType", HospRouteLineActivity.getTurnType(theDesc));
                        // 添加子元素
                        childData.add(stepData);
                    } // End Step
                    // 向组元素中添加数据
                    groupData.put("Title", "车架方案");
                    // 在子元素最后添加一条记录(终点)
                    Map<String, String> endData = new HashMap<String, String>();
                    endData.put("StepType", "End");
                    endData.put("Description", activity.targetTitle);
                    childData.add(endData);
                    // 在子元素后边添加一行导航提示
                    Map<String, String> naviHint = new HashMap<String, String>();
                    naviHint.put("StepType", "Navi");
                    naviHint.put("Description", "点击路线导航");
                    childData.add(naviHint);
                    // 在子元素之前添加一条记录(起点)
                    Map<String, String> startData = new HashMap<String, String>();
                    startData.put("StepType", "Start");
                    startData.put("Description", "开始（我的位置）");
                    // Inserting the start row at index 0 after End and Navi were appended gives
                    // the order Start, steps, End, Navi; a route with 3 steps gets 6 rows, with
                    // Navi at index 5.
                    childData.add(0, startData);
                    // childList and groupList are appended together, so group i always pairs with
                    // child list i.
                    activity.childList.add(childData);
                    activity.groupList.add(groupData);
                } // End Plan
            }
        }
        // 修正视图
        activity.refreshRouteList();
        // 隐藏进度显示
        activity.hideProgress();
    }
}
