/*
 * Discard button listener that only stops recording; it neither finishes the activity nor sets a
 * result.
 */
package com.ralderel.common.ui;

import android.view.View;

final class RecordAudioDiscardListener implements View.OnClickListener {
	private final RecordAudioActivity activity;
	
	RecordAudioDiscardListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopRecording();
	}
}
