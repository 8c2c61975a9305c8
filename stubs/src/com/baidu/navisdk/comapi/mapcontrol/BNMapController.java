// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.mapcontrol.BNMapController: pauses
// and resumes the guidance map. The stand-in draws no guidance map, so there is nothing to pause.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
	private static final BNMapController instance = new BNMapController();

	public static BNMapController getInstance() {
		return instance;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
