/*
 * Back button handler for the navigation screen that hands the press to the BNavigator singleton's
 * onBackPressed instead of finishing the activity itself.
 */
package com.ralderel.pit.hospital;

import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavigator;

final class NavigatorBackListener implements View.OnClickListener {

	final BNavigatorActivity navigatorActivity;
	
	NavigatorBackListener(BNavigatorActivity navigatorActivity){
		this.navigatorActivity = navigatorActivity;
	}
	
	@Override
	public final void onClick(View v) {
		BNavigator.getInstance().onBackPressed();
	}
}
