// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.ui.routeguide.IBNavigatorListener
// (notifyLoacteData is the SDK's spelling).
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

public interface IBNavigatorListener {
	void notifyGPSStatusData(int status);

	void notifyLoacteData(LocData loc);

	void notifyNmeaData(String nmea);

	void notifySensorData(SensorData sensor);

	void notifyStartNav();

	void notifyViewModeChanged(int mode);

	void onPageJump(int jumpTiming, Object arg);

	void onYawingRequestStart();

	void onYawingRequestSuccess();
}
