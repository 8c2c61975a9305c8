/*
 * Returns from doctor detail to the main hospital screen. CLEAR_TOP brings forward an existing
 * main screen in the task, and the detail screen finishes itself.
 */
package com.ralderel.pit.find;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;

final class HomeButtonClickListener implements View.OnClickListener {
	final DoctorDetailActivity activity;
	HomeButtonClickListener(DoctorDetailActivity hactivity){
		activity = hactivity;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity, HospMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		activity.finish();
	}
}
