/*
 * Opens SmartSymptomExistActivity from the main screen, sliding the new screen in from the right.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitcqflzx.R;

final class MainToSymptomExistClickListener implements View.OnClickListener {
	final SmartMainActivity activity;
	MainToSymptomExistClickListener(SmartMainActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		Intent intent = new Intent();
        // CLEAR_TOP reuses an instance already in the task and finishes the activities above it,
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, SmartSymptomExistActivity.class);
        activity.startActivity(intent);
        // The transition must come right after startActivity to replace the default animation.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
