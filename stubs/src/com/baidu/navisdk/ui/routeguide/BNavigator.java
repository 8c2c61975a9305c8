// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.ui.routeguide.BNavigator, the guidance
// screen. init returns a FrameLayout holding the map view and a line naming the two ends given
// by BaiduNaviManager.launchNavigator; startNav tells the listener navigation started; back
// leaves guidance (onPageJump(1, null)), as the host activity's back goes only here. destory
// (the SDK's spelling) drops the instance. Guidance is not simulated, so pause and resume change
// nothing.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigator {
	private static BNavigator instance;
	private IBNavigatorListener listener;

	public static synchronized BNavigator getInstance() {
		if (instance == null)
			instance = new BNavigator();
		return instance;
	}

	public static synchronized void destory() {
		instance = null;
	}

	public View init(Activity activity, Bundle args, MapGLSurfaceView mapView) {
		FrameLayout layout = new FrameLayout(activity);
		if (mapView.getParent() != null)
			((ViewGroup) mapView.getParent()).removeView(mapView);
		layout.addView(mapView);
		TextView route = new TextView(activity);
		if (args != null)
			route.setText(args.getString("start_name") + " → " + args.getString("end_name"));
		layout.addView(route, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		return layout;
	}

	public void setListener(IBNavigatorListener listener) {
		this.listener = listener;
	}

	public void startNav() {
		if (listener != null)
			listener.notifyStartNav();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void onBackPressed() {
		if (listener != null)
			listener.onPageJump(1, null);
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
