// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.BNaviPoint: a navigation end.
package com.baidu.navisdk;

public class BNaviPoint {
	final double longitude, latitude;
	final String name;

	public BNaviPoint(double longitude, double latitude, String name) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}
}
