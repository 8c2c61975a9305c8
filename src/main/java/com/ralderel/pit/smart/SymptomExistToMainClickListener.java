/*
 * Returns to SmartMainActivity with a reverse slide; if a main instance is already in the task,
 * CLEAR_TOP brings it forward and finishes the activities above it, this one included. No result
 * is set.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;

import com.ralderel.pitcqflzx.R;

final class SymptomExistToMainClickListener implements View.OnClickListener {
	final SmartSymptomExistActivity activity;
	SymptomExistToMainClickListener(SmartSymptomExistActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SmartMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
