/*
 * Feeds each fix from the Baidu LocationClient into the map's my-location layer, recentres the map
 * on the first fix only and, together with onMapLoaded, closes the loading dialog.
 */
package com.ralderel.pit.hospital;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public final class MyLocationListener implements BDLocationListener {

	final MapMainActivity mapActivity;

	public MyLocationListener(MapMainActivity mapActivity) {
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {

		// Fixes arriving after onDestroy nulled mapView are dropped.
		if (location == null || mapActivity.mapView == null){
			return;
		}

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())				
				.build();

		mapActivity.baiduMap.setMyLocationData(locData);

		// The flag is cleared before the check below, so the dialog closes here if the map has
		// already loaded; otherwise onMapLoaded closes it.
		if (mapActivity.firstFixPending) {
			mapActivity.firstFixPending = false;
			MapStatusUpdate center = MapStatusUpdateFactory
					.newLatLng(new LatLng(location.getLatitude(), location
							.getLongitude()));
			
			mapActivity.baiduMap.animateMapStatus(center);	
			
			if(mapActivity.mapLoaded && !mapActivity.firstFixPending){
				mapActivity.dismissLoading();
			}
		}
	}
}
