/*
 * Opens the activity's speech dialog when the attached view is clicked.
 */
package com.ralderel.pit;

import android.view.View;

final class QryMoreClickListener implements View.OnClickListener {

	final BaseQryActivity activity;
	
	QryMoreClickListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.showSpeechDialog();
	}
}
