// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the state of one MapView
// (status, map type, traffic layer, overlays, user position and its display mode), redrawn by
// the view on each change. onMapLoaded is posted on the main looper once a callback is set.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final View view;
	MapStatus status;
	int mapType = MAP_TYPE_NORMAL;
	boolean trafficEnabled;
	boolean myLocationEnabled;
	MyLocationData locationData;
	MyLocationConfigeration locationConfig;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	BaiduMap(View view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		if (locationConfig != null && locationConfig.locationMode != MyLocationConfigeration.LocationMode.NORMAL)
			status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
		view.postInvalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		locationConfig = config;
		view.postInvalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapType(int type) {
		mapType = type;
		view.postInvalidate();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		view.postInvalidate();
	}

	public synchronized void addOverlay(OverlayOptions options) {
		markers.add((MarkerOptions) options);
		view.postInvalidate();
	}

	public synchronized void clear() {
		markers.clear();
		view.postInvalidate();
	}

	/** The stand-in map reports no marker taps, so the listener is not kept. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}
}
