package com.ralderel.common.ui;

import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Switches the column screen between landscape and portrait.
 */
final class OrientationListener implements View.OnClickListener {

	final AutoColumnActivity activity;

	OrientationListener(AutoColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.activity.orientationButton.setText("横屏");
		} else {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.activity.orientationButton.setText("竖屏");
		}
	}
}
