// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.comapi.mapcontrol.BNMapController: the
// guidance map's pause state.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
	private static final BNMapController instance = new BNMapController();
	private boolean paused;

	public static BNMapController getInstance() {
		return instance;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}
