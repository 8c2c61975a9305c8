// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.ui.widget.RoutePlanObserver: watches route
// planning for the navigator and would send the user to the offline-data download. The stand-in
// plans no routes here, so it never calls the listener.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {
	public interface IJumpToDownloadListener {
		void onJumpToDownloadOfflineData();
	}

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
	}
}
