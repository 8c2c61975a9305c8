// Stand-in for the Baidu Map SDK (v3.x) com.baidu.mapapi.map.MyLocationConfigeration (spelled
// so): how the user's position is shown. In FOLLOWING and COMPASS modes BaiduMap keeps the map
// centred on each new position. The direction arrow and custom marker are not drawn, so they
// are not kept.
package com.baidu.mapapi.map;

public final class MyLocationConfigeration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public final LocationMode locationMode;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
	}
}
