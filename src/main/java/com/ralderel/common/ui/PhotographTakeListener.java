/*
 * Take button listener that starts photo capture through the activity's capturePhoto.
 */
package com.ralderel.common.ui;

import android.view.View;

final class PhotographTakeListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotographTakeListener(PhotographActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.capturePhoto();
	}
}
