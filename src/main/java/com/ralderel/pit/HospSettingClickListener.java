/*
 * Opens SettingActivity when any view this listener is attached to is clicked, whichever view it
 * is.
 */
package com.ralderel.pit;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.setting.SettingActivity;

final class HospSettingClickListener implements View.OnClickListener {
	final HospMainActivity activity;
	
	HospSettingClickListener(HospMainActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}
}
