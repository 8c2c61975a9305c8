/*
 * Dispatches clicks on the hospital main screen by comparing the clicked view with the activity's
 * loginButton, backView and okButton fields, and ignores any other view.
 */
package com.ralderel.pit;

import android.view.View;

final class HospMainClickListener implements View.OnClickListener {
	final HospMainActivity activity;
	
	HospMainClickListener(HospMainActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		if (v == activity.loginButton) {
			activity.openAccountList();
		} else if (v == activity.backView) {
			activity.exitApplication();
		} else if (v == activity.okButton) {
			activity.changeHospital();
		}
	}
}
