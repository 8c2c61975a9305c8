/*
 * Runs one POI search at a time. startSearch starts a PoiSearchThread that sends the query to the
 * shared PoiSearch, whose callbacks come back to this object. The callbacks clear busy and post
 * the result to PoiSearchHandler for the listener. The busy flag, set under lock, drops any
 * request made while one is pending. destroy waits for the thread and then releases the PoiSearch.
 */
package com.ralderel.util;

import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public final class PoiSearchHelper implements OnGetPoiSearchResultListener {
	
	/**
	 * Search-type and message codes; PoiSearchThread and PoiSearchHandler compare against these
	 * same fields, so the values must stay distinct.
	 */
	int cityType = 1;
	
	int nearbyType = 2;
	
	int boundType = 3;
	
	int detailType = 4;
	
	PoiResultListener resultListener;
	
	PoiDetailListener detailListener;
	
	private PoiSearchCallback callback;
	
	private Object lock = new Object();
	
	PoiSearch poiSearch = null;
	
	private boolean busy = false;
	
	private PoiSearchThread thread = null;
	
	private Handler handler;
	
	
	/**
	 * Waits for the previous search thread to end, clearing busy after each join. An interrupt is
	 * logged and the join is tried again.
	 */
	private void joinSearchThread() {
		if (thread != null) {
			while (thread.isAlive()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Log.e("Tag", "waitThread ....");
				}
				busy = false;
			}
			
			thread = null;
		}
	}
	
	public void destroy() {
		joinSearchThread();
		handler.removeCallbacks(null);
		poiSearch.destroy();
	}
	
	public void setResultListener(PoiResultListener listener) {
		resultListener = listener;
	}
	
	
	public PoiSearchHelper() {
		handler = new PoiSearchHandler(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
	}
	
	public void startSearch(String keyword, LatLng location, int perPage, int page) {
		synchronized (lock) {
			// A request that arrives while busy is ignored without notice.
			if (!busy) {
				busy = true;
				joinSearchThread();
				thread = new PoiSearchThread(this, keyword, location, perPage, page);
				thread.start();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (detailListener != null) {
			handler.obtainMessage(detailType, result).sendToTarget();
		}
		// Cleared whether or not a listener is set, so the next startSearch can run.
		busy = false;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (resultListener != null) {
			handler.obtainMessage(nearbyType, result).sendToTarget();
		}
		// Only posted when a result listener exists; busy is cleared either way.
		busy = false;
	}
}
