// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions: the initial map
// status. The stand-in map draws no compass or zoom controls, so those switches keep nothing.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
	MapStatus status = new MapStatus.Builder().build();

	public BaiduMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		this.status = status;
		return this;
	}
}
