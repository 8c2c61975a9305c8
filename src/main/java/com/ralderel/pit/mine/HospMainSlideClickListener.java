/*
 * Same navigation to HospMainActivity as HospMainClickListener, but started from DataListActivity
 * and with a slide animation. CLEAR_TOP closes the activities above an existing HospMainActivity.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

final class HospMainSlideClickListener implements View.OnClickListener {
	final DataListActivity activity;

	HospMainSlideClickListener(DataListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply these slide animations to
		// this transition.
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
}
