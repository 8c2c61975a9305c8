// Stand-in for OverlayManager from the Baidu Map SDK's demo code (com.baidu.mapapi.overlayutil,
// which apps copy in): a group of overlays added to a BaiduMap together. Marker taps are not
// reported by the stand-in map, so onMarkerClick handles nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions())
			mBaiduMap.addOverlay(options);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
