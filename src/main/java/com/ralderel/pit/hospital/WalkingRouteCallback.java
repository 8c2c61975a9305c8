/*
 * Turns a walking route search result into rows for the route activity's expandable list. Each
 * route line goes to routeLines, its group map with Distance, Duration and a fixed walking title
 * to groupList, and its child list to childList, so all three share one index per plan. Each child
 * list holds Start, one row per walking step, End with the target title and a Navi row. The list
 * is refreshed and progress hidden at the end, whether or not any plan was added.
 */
package com.ralderel.pit.hospital;

import android.util.Log;

import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralderel.util.AppLog;
import com.ralderel.util.WalkingRouteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步行路线回调
 */
final class WalkingRouteCallback implements WalkingRouteListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    WalkingRouteCallback(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 回调结果
     */
    @Override
    public final void onResult(Object result) {
        // With no result or no lines the lists stay unchanged, yet refreshRouteList and hideProgress
        // below still run, so progress is always hidden.
        if (result != null) {
            // The result is cast to WalkingRouteResult, so this listener must only be handed
            // walking search results.
            List<WalkingRouteLine> routeLines = ((WalkingRouteResult) result).getRouteLines();
            if (routeLines != null) {
                // 循环处理线路方案
                for (WalkingRouteLine line : routeLines) {
                    activity.routeLines.add(line);
                    // 组元素
                    Map<String, String> groupData = new HashMap<String, String>();
                    // 子元素
                    List<Map<String, String>> childData = new ArrayList<Map<String, String>>();
                    AppLog.logDebug("----------Transit------------");
                    // 放入值
                    groupData.put("Distance", HospRouteLineActivity.formatDistance(line.getDistance()));
                    groupData.put("Duration", HospRouteLineActivity.formatDuration(line.getDuration()));
                    // Each plan's title, distance and duration are also logged under the Walk tag.
                    Log.d("Walk", line.getTitle() + "," + line.getDistance() + "," + line.getDuration());
                    // 循环查看每一步
                    List<WalkingRouteLine.WalkingStep> steps = line.getAllStep();
                    for (WalkingRouteLine.WalkingStep step : steps) {
                        Map<String, String> stepData = new HashMap<String, String>();
                        String theDesc = step.getInstructions();
                        stepData.put("Description", theDesc);
                        // The step type comes from the instruction text through getTurnType, and
                        // RouteExpandableAdapter maps it to the row's icon.
                        stepData.put("StepType", HospRouteLineActivity.getTurnType(theDesc));
                        childData.add(stepData);
                    } // End Step
                    // 向组元素中添加数据
                    groupData.put("Title", "步行方案");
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
                    // Inserting Start at index 0 after End and Navi gives Start, steps, End, Navi;
                    // a route with 2 steps gets 5 rows.
                    childData.add(0, startData);
                    // childList and groupList are appended together so group i always pairs with
                    // child list i and route line i.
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
