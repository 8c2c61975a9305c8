/*
 * Converts each POI search result to JSON with HospNearByActivity.buildPoiJson, passes it to the
 * activity's result handler, then hides the progress indicator.
 */
package com.ralderel.pit.hospital;

import com.baidu.mapapi.search.poi.PoiResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralderel.util.PoiResultListener;

import org.json.JSONObject;

final class NearByPoiListener implements PoiResultListener {

	final HospNearByActivity nearByActivity;
	
	NearByPoiListener(HospNearByActivity nearByActivity){
		this.nearByActivity = nearByActivity;
	}
	
	@Override
	public final void onPoiResult(PoiResult result) {
		
		JSONObject jsonResult = HospNearByActivity.buildPoiJson(result); 
		
		nearByActivity.onSearchResult(jsonResult);
		nearByActivity.pullList.o();

		// A missing rsMore counts as true; only an explicit false disables pulling for more pages.
		if (!jsonResult.optBoolean("rsMore", true))				
			nearByActivity.pullList.setMode(PullToRefreshBase.Mode.DISABLED);				

		nearByActivity.hideProgress();
	}

}
