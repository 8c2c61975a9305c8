/*
 * Toggles the summary detail screen between landscape and portrait, based on its requested
 * orientation.
 */
package com.ralderel.pit.sheet;

import android.content.pm.ActivityInfo;
import android.view.View;

final class OrientationToggleListener implements View.OnClickListener{
final DocSumSheetDetailActivity activity;

OrientationToggleListener(DocSumSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	// Any requested orientation other than landscape, including unspecified, switches to
	// landscape; both branches set the label to the orientation the next tap will choose.
	if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity.titleOrientationButton.setText("横屏");
	} else {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.titleOrientationButton.setText("竖屏");
	}
}

}
