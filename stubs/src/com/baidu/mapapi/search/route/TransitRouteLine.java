// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.TransitRouteLine. WAKLING is
// the SDK's own spelling.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	public static class TransitStep extends RouteStep {
		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private final TransitRouteStepType type;
		private final VehicleInfo vehicle;

		TransitStep(String instructions, TransitRouteStepType type, VehicleInfo vehicle) {
			super(instructions);
			this.type = type;
			this.vehicle = vehicle;
		}

		public TransitRouteStepType getStepType() {
			return type;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicle;
		}
	}

	TransitRouteLine(RouteNode start, RouteNode end, int distance, int duration, List<TransitStep> steps) {
		super(start, end, distance, duration, steps, "公交");
	}
}
