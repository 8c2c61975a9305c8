// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.RoutePlanSearch, a web
// service the tests cannot reach. It plans one straight-line route from the two nodes and
// answers on the calling thread: distance by haversine (DistanceUtil), duration at 10 m/s by car
// and 1.2 m/s on foot, and two steps, "从起点向<direction>直行<n>米" and "到达终点". Without bus or
// subway lines, a transit route is those steps walked (WAKLING, no VehicleInfo).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	private static int distance(PlanNode from, PlanNode to) {
		return (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
	}

	private static String[] instructions(PlanNode from, PlanNode to) {
		double dLat = to.location.latitude - from.location.latitude;
		double dLng = (to.location.longitude - from.location.longitude) * Math.cos(Math.toRadians(from.location.latitude));
		int sector = (int) Math.round((Math.toDegrees(Math.atan2(dLng, dLat)) + 360) / 45) % 8;
		return new String[] { "从起点向" + DIRECTIONS[sector] + "直行" + distance(from, to) + "米", "到达终点" };
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
		for (String text : instructions(option.from, option.to))
			steps.add(new WalkingRouteLine.WalkingStep(text));
		int d = distance(option.from, option.to);
		List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		lines.add(new WalkingRouteLine(RouteNode.location(option.from.location), RouteNode.location(option.to.location),
				d, (int) Math.round(d / 1.2), steps));
		if (listener != null)
			listener.onGetWalkingRouteResult(new WalkingRouteResult(lines));
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
		for (String text : instructions(option.from, option.to))
			steps.add(new DrivingRouteLine.DrivingStep(text));
		int d = distance(option.from, option.to);
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		lines.add(new DrivingRouteLine(RouteNode.location(option.from.location), RouteNode.location(option.to.location),
				d, (int) Math.round(d / 10.0), steps));
		if (listener != null)
			listener.onGetDrivingRouteResult(new DrivingRouteResult(lines));
	}

	public void transitSearch(TransitRoutePlanOption option) {
		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
		for (String text : instructions(option.from, option.to))
			steps.add(new TransitRouteLine.TransitStep(text, TransitRouteStepType.WAKLING, null));
		int d = distance(option.from, option.to);
		List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
		lines.add(new TransitRouteLine(RouteNode.location(option.from.location), RouteNode.location(option.to.location),
				d, (int) Math.round(d / 1.2), steps));
		if (listener != null)
			listener.onGetTransitRouteResult(new TransitRouteResult(lines));
	}
}
