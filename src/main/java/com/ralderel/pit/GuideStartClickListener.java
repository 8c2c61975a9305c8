/*
 * On click, saves version info, starts SmartPitMainActivity with a slide-in/slide-out transition
 * and finishes the guide activity.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {

	final GuideActivity activity;
	
	GuideStartClickListener(GuideActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		GuideActivity.saveVersionInfo(activity);
		Intent intent = new Intent();
		intent.setClass(activity, SmartPitMainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right
				);
		// Finishing after starting the next screen takes the guide off the back stack, so Back
		// does not return to it.
		activity.finish();
	}
}
