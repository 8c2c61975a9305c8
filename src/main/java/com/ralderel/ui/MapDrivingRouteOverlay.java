/*
 * Baidu map driving-route overlay that marks the route's start and end with the app's icon_st and
 * icon_en drawables. Each call asks BitmapDescriptorFactory for the resource again.
 */
package com.ralderel.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.DrivingRouteOvelray;
import com.ralderel.pitcqflzx.R;

public final class MapDrivingRouteOverlay extends DrivingRouteOvelray {

    public MapDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public final BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
    }

    @Override
    public final BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    }
}
