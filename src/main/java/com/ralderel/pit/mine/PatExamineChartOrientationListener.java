/*
 * Switches the chart screen between landscape and portrait on each click and relabels the button
 * for the orientation that a further click would select.
 */
package com.ralderel.pit.mine;

import android.content.pm.ActivityInfo;
import android.view.View;

final class PatExamineChartOrientationListener implements View.OnClickListener {
	
	final PatExamineChartActivity activity;
	
	PatExamineChartOrientationListener(PatExamineChartActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int orientation = activity.getRequestedOrientation();
		// Any requested orientation other than landscape, including unspecified, switches to
		// landscape.
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			activity.okButton.setText("横屏");
		}
		else{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.okButton.setText("竖屏");
		}
	}

}
