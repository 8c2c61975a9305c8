/*
 * Runs one route search at a time for walking, driving or transit. Each search method starts a
 * RoutePlanThread that passes its option to the shared RoutePlanSearch. The search calls back
 * here, and the callback clears busy and posts the result with the matching type code to
 * RoutePlanHandler. RoutePlanHandler then calls the listener for that mode. Requests made while
 * busy are dropped, and a result arriving before its listener is set is not posted.
 */
package com.ralderel.util;

import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.TransitRoutePlanOption.TransitPolicy;

public final class RoutePlanHelper implements OnGetRoutePlanResultListener {
	
	WalkingRouteListener walkingListener;
	
	DrivingRouteListener drivingListener;
	
	TransitRouteListener transitListener;
	
	private RoutePlanCallback callback;
	
	private Object lock = new Object();
	
	/**
	 * Type codes shared with RoutePlanThread and RoutePlanHandler; the three values must stay
	 * distinct so each result reaches the right listener.
	 */
	int walkingType = 3;
	
	int drivingType = 2;
	
	int transitType = 1;
	
	// 搜索相关
	RoutePlanSearch routeSearch;
	
	private boolean busy = false;
	
	private RoutePlanThread thread;
	
	private Handler handler;
	
	public RoutePlanHelper() {
		handler = new RoutePlanHandler(this);
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}
	
	/**
	 * Waits until the old thread ends, retrying after an interrupt; unlike the POI helper, this
	 * does not touch busy.
	 */
	private void joinRouteThread() {
		if (thread != null) {
			while (thread.isAlive()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Log.d("Tag", "waitting RouteThread……");
				}
			}
			
			thread = null;
		}
	}
	
	public void searchWalking(PlanNode ndSrc, PlanNode ndDst) {
		synchronized (lock) {
			// busy is tested and set under lock so two callers cannot both start a thread. It is
			// cleared only when a result callback runs.
			if (!busy) {
				busy = true;
				joinRouteThread();
				thread = new RoutePlanThread(this, ndSrc, ndDst);
				thread.start();
			}
		}
	}
	
	/**
	 * Same flow as searchWalking, with the driving policy carried to the thread.
	 */
	public void searchDriving(PlanNode ndSrc, PlanNode ndDst, DrivingPolicy policy) {
		synchronized (lock) {
			if (!busy) {
				busy = true;
				joinRouteThread();
				thread = new RoutePlanThread(this, ndSrc, ndDst, policy);
				thread.start();
			}
		}
	}
	
	public void setDrivingListener(DrivingRouteListener listener) {
		drivingListener = listener;
	}
	
	public void setTransitListener(TransitRouteListener listener) {
		transitListener = listener;
	}
	
	public void setWalkingListener(WalkingRouteListener listener) {
		walkingListener = listener;
	}
	
	/**
	 * The city and transit policy travel with the thread into the transit option.
	 */
	public void searchTransit(String city, PlanNode ndSrc, PlanNode ndDst, TransitPolicy policy) {
		synchronized (lock) {
			if (!busy) {
				busy = true;
				joinRouteThread();
				thread = new RoutePlanThread(this, city, ndSrc, ndDst, policy);
				thread.start();
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (drivingListener != null) {
			handler.obtainMessage(drivingType, result).sendToTarget();
		}
		// Cleared even when no listener is set, so the next search can start.
		busy = false;
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (transitListener != null) {
			handler.obtainMessage(transitType, result).sendToTarget();
		}
		busy = false;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (walkingListener != null) {
			handler.obtainMessage(walkingType, result).sendToTarget();
		}
		busy = false;
	}
}
