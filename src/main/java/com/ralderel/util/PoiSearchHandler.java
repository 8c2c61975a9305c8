/*
 * Carries nearby-search results back to this handler's thread and passes them to the owner's
 * result listener; every other message code, including detail results, is ignored.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.poi.PoiResult;

final class PoiSearchHandler extends Handler {
	final PoiSearchHelper owner;
	
	PoiSearchHandler(PoiSearchHelper helper) {
		owner = helper;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == owner.nearbyType) {
			owner.resultListener.onPoiResult((PoiResult)msg.obj);
		}
	}


}
