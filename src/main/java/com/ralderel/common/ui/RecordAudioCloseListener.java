/*
 * Close button listener that simply finishes the recording activity.
 */
package com.ralderel.common.ui;

import android.view.View;

final class RecordAudioCloseListener implements View.OnClickListener {
	private final RecordAudioActivity activity;
	
	RecordAudioCloseListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
