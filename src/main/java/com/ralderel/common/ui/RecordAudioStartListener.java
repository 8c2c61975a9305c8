/*
 * Start button listener that begins recording through the activity's startRecording.
 */
package com.ralderel.common.ui;

import android.view.View;

final class RecordAudioStartListener implements View.OnClickListener {
	private final RecordAudioActivity activity;
	
	RecordAudioStartListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRecording();
	}
}
