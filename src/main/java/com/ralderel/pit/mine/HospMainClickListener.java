/*
 * Navigates from PersonDetailActivity back to HospMainActivity. FLAG_ACTIVITY_CLEAR_TOP closes
 * every activity above an existing HospMainActivity in the task, so the hospital main screen is
 * not stacked again.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class HospMainClickListener implements View.OnClickListener {
	final PersonDetailActivity activity;

	HospMainClickListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		Intent intent = new Intent(activity, HospMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
