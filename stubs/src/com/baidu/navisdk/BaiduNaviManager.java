// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.BaiduNaviManager, the navigation engine
// (a device). initEngine reports start, then success, and accepts the key (auth status 0);
// launchNavigator hands the two ends to onJumpToNavigator in a Bundle ("start_lng", "start_lat",
// "start_name", "end_lng", "end_lat", "end_name"; BNavigator reads them back). It shows no wait
// dialog, so dismissWaitProgressDialog has nothing to close.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToDownloader();

		void onJumpToNavigator(Bundle args);
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private MapGLSurfaceView mapView;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		listener.engineInitStart();
		listener.engineInitSuccess();
		if (authListener != null)
			authListener.onAuthResult(0, "");
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean gpsFirst,
			int strategy, OnStartNavigationListener listener) {
		Bundle args = new Bundle();
		args.putDouble("start_lng", start.longitude);
		args.putDouble("start_lat", start.latitude);
		args.putString("start_name", start.name);
		args.putDouble("end_lng", end.longitude);
		args.putDouble("end_lat", end.latitude);
		args.putString("end_name", end.name);
		listener.onJumpToNavigator(args);
	}

	public MapGLSurfaceView createNMapView(Activity activity) {
		if (mapView == null)
			mapView = new MapGLSurfaceView(activity);
		return mapView;
	}

	public void destroyNMapView() {
		mapView = null;
	}

	public void dismissWaitProgressDialog() {
	}
}
