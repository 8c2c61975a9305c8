// Stand-in for the Baidu Map SDK (v3.x) com.baidu.mapapi.map.MyLocationConfigeration (spelled
// so): how the user's position is shown. In FOLLOWING and COMPASS modes BaiduMap keeps the map
// centred on each new position.
package com.baidu.mapapi.map;

public final class MyLocationConfigeration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
