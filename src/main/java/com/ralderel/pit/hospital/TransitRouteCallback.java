/*
 * Turns a public transport route result into rows for the route activity's expandable list. Each
 * route line goes to routeLines, its group map to groupList and its child list to childList, all
 * at the same index. Steps count as walking unless they are subway or bus legs, whose vehicle
 * titles form the group title. Every child list is framed by Start, End and Navi rows, and the
 * list is refreshed and progress hidden at the end.
 */
package com.ralderel.pit.hospital;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.ralderel.util.AppLog;
import com.ralderel.util.TransitRouteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交路线回调
 */
final class TransitRouteCallback implements TransitRouteListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    TransitRouteCallback(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    /////////////////////////////////
    // 接口方法

    /**
     * 回调结果
     */
    @Override
    public final void onResult(Object result) {
        // A null result or a null route list skips all the lists but still runs refreshRouteList and
        // hideProgress.
        if (result != null) {
            // The result is cast to TransitRouteResult, so only transit search results may be
            // handed to this listener.
            List<TransitRouteLine> routeLines = ((TransitRouteResult) result).getRouteLines();
            if (routeLines != null) {
                // 循环处理线路方案
                for (TransitRouteLine line : routeLines) {
                    // routeLines grows in step with groupList, so group i belongs to route line i.
                    activity.routeLines.add(line);
                    // 组元素
                    Map<String, String> groupData = new HashMap<String, String>();
                    // 子元素
                    List<Map<String, String>> childData = new ArrayList<Map<String, String>>();
                    AppLog.logDebug("----------Transit------------");
                    // 放入值
                    groupData.put("Distance", HospRouteLineActivity.formatDistance(line.getDistance()));
                    groupData.put("Duration", HospRouteLineActivity.formatDuration(line.getDuration()));
                    // 线路
                    String stepLine1 = null, stepLine2 = null;
                    // 循环查看每一步
                    List<TransitRouteLine.TransitStep> steps = line.getAllStep();
                    for (TransitRouteLine.TransitStep step : steps) {
                        Map<String, String> stepData = new HashMap<String, String>();
                        stepData.put("Description", step.getInstructions());
                        // 默认步行
                        stepData.put("StepType", TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING.name());
                        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                            if (stepLine1 == null) {
                                // The first vehicle leg fills stepLine1 and each later leg
                                // overwrites stepLine2; with bus A, subway B and bus C the title
                                // becomes A -> C and B is left out, a single leg gives just its
                                // title, and a walking-only plan gets no Title key.
                                stepLine1 = step.getVehicleInfo().getTitle();
                            } else {
                                stepLine2 = step.getVehicleInfo().getTitle();
                            }
                            stepData.put("StepType", TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY.name());
                        } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                            if (stepLine1 == null) {
                                stepLine1 = step.getVehicleInfo().getTitle();
                            } else {
                                stepLine2 = step.getVehicleInfo().getTitle();
                            }
                            stepData.put("StepType", TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE.name());
                        }
                        // Steps are added in the order the route gives them, ending up between the
                        // Start row inserted later at index 0 and the End row.
                        childData.add(stepData);
                    } // End Step
                    // 向组元素中添加标题
                    if (stepLine1 != null || stepLine2 != null)
                        groupData.put("Title", stepLine1 + (stepLine2 != null ? " -> " + stepLine2 : ""));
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
                    // With 4 steps the child list ends as Start, 4 step rows, End, Navi: 7 rows,
                    // with Navi last.
                    childData.add(0, startData);
                    // childList and groupList are appended together so each group keeps its own
                    // child list at the same index.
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
