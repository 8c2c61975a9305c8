/*
 * Returns to HospMainActivity on tap. FLAG_ACTIVITY_CLEAR_TOP means that if an instance is already
 * in the task, the activities above it are finished and it comes to the front. The slide animation
 * is the reverse of the forward one.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

final class FirstAidBackClickListener implements View.OnClickListener {
	final FirstAidDetailActivity activity;

	FirstAidBackClickListener(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}
}
