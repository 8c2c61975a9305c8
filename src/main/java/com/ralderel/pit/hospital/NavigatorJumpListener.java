/*
 * Receives the navigation SDK's request to jump to the offline data download and takes no action
 * on it.
 */
package com.ralderel.pit.hospital;

import com.baidu.navisdk.ui.widget.RoutePlanObserver.IJumpToDownloadListener;

final class NavigatorJumpListener implements IJumpToDownloadListener {

	final BNavigatorActivity navigatorActivity;
	
	NavigatorJumpListener(BNavigatorActivity navigatorActivity){
		this.navigatorActivity = navigatorActivity;
	}
	
	@Override
	public final void onJumpToDownloadOfflineData() {		
	}
}
