/*
 * Click handler on the detail screen that starts recording through the activity's startRecording.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DetailActionClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	DetailActionClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startRecording();
	}
}
