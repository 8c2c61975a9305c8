/*
 * Delivers route results on this handler's thread. It picks the driving, transit or walking
 * listener by comparing the message code with the owner's type fields; other codes are ignored.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

final class RoutePlanHandler extends Handler {
	final RoutePlanHelper owner;
	
	RoutePlanHandler(RoutePlanHelper helper) {
		owner = helper;
	}

	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == owner.drivingType) {
			owner.drivingListener.onResult(msg.obj);
		} else if (msg.what == owner.transitType) {
			owner.transitListener.onResult(msg.obj);
		} else if (msg.what == owner.walkingType){
			owner.walkingListener.onResult(msg.obj);
		}
	}
}
