/*
 * Listens to Baidu route guidance for BNavigatorActivity; GPS, location, NMEA, sensor, view mode
 * and yawing callbacks are ignored, while the start of navigation and page jumps are acted on.
 */
package com.ralderel.pit.hospital;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

final class NavigatorListener implements IBNavigatorListener {

	final BNavigatorActivity navigatorActivity;
	
	NavigatorListener(BNavigatorActivity navigatorActivity){
		this.navigatorActivity = navigatorActivity;
	}
	
	@Override
	public final void notifyGPSStatusData(int status) {
	}

	@Override
	public final void notifyLoacteData(LocData loc) {
	}

	@Override
	public final void notifyNmeaData(String nmea) {
	}

	@Override
	public final void notifySensorData(SensorData sensor) {
	}

	@Override
	public final void notifyStartNav() {
		// Navigation has begun, so the manager's wait dialog is dismissed.
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();
	}

	@Override
	public final void notifyViewModeChanged(int arg0) {
	}

	@Override
	public final void onPageJump(int jumpTiming, Object arg) {
	
		// Jump timings 1 and 2 both finish the activity; any other value leaves it open.
		if (1 == jumpTiming) {
			this.navigatorActivity.finish();
		} else if (2 == jumpTiming) {
			this.navigatorActivity.finish();
		}
	}

	@Override
	public final void onYawingRequestStart() {
	}

	@Override
	public final void onYawingRequestSuccess() {
	}

}
