/*
 * Send button listener that passes the activity's current bitmap, as it stands, to saveResult.
 */
package com.ralderel.common.ui;

import android.view.View;

final class PhotographSendListener implements View.OnClickListener {
	private final PhotographActivity activity;
	
	PhotographSendListener(PhotographActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveResult(activity.bitmap);
	}
}
