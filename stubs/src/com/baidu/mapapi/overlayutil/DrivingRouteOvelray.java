// Stand-in for DrivingRouteOvelray (spelled so) from the Baidu Map SDK's demo code (com.baidu.mapapi.overlayutil).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOvelray extends RouteOverlay<DrivingRouteLine> {
	public DrivingRouteOvelray(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
