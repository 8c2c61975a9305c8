/*
 * Worker thread that turns one route request into a walking, transit or driving option and submits
 * it to the owner's RoutePlanSearch. Results come back through RoutePlanHelper's callbacks, not
 * from run. Each constructor fixes the search type and fills only the fields that mode uses.
 */
package com.ralderel.util;

import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

final class RoutePlanThread extends Thread {
	final RoutePlanHelper owner;
	
	private PlanNode start;
	private PlanNode end;
	
	private int searchType;
	
	private String city;
	
	private DrivingPolicy drivingPolicy;
	private TransitPolicy transitPolicy;

	
	@Override
	public void run() {
		// searchType is compared with the owner's codes, which the constructor copied from the
		// same helper. A type matching none of them submits nothing.
		if (searchType == owner.walkingType) {
			WalkingRoutePlanOption option = new WalkingRoutePlanOption();
			option.from(start).to(end);
			owner.routeSearch.walkingSearch(option);
		} else if (searchType == owner.transitType) {
			TransitRoutePlanOption option = new TransitRoutePlanOption();
			// Transit also needs the city and a TransitPolicy, driving needs a DrivingPolicy, and
			// walking needs only the two nodes.
			option.city(city).from(start).to(end).policy(transitPolicy);
			owner.routeSearch.transitSearch(option);
		} else if (searchType == owner.drivingType) {
			DrivingRoutePlanOption option = new DrivingRoutePlanOption();
			option.from(start).to(end).policy(drivingPolicy);
			owner.routeSearch.drivingSearch(option);
		}
	}
	
	public RoutePlanThread(RoutePlanHelper helper, PlanNode ndSrc, PlanNode ndDst) {
		owner = helper;
		searchType = helper.walkingType;
		start = ndSrc;
		end = ndDst;
	}
	
	public RoutePlanThread(RoutePlanHelper helper, PlanNode ndSrc, PlanNode ndDst, DrivingPolicy policy) {
		owner = helper;
		searchType = helper.drivingType;
		start = ndSrc;
		end = ndDst;
		drivingPolicy = policy;
	}
	
	public RoutePlanThread(RoutePlanHelper helper, String city, PlanNode ndSrc, PlanNode ndDst, TransitPolicy policy) {
		owner = helper;
		searchType = helper.transitType;
		this.city = city;
		start = ndSrc;
		end = ndDst;
		transitPolicy = policy;
	}
}
