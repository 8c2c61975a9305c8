/*
 * Button listener that plays the recording back through the activity's playRecording.
 */
package com.ralderel.common.ui;

import android.view.View;

final class RecordAudioStopListener implements View.OnClickListener {
	private final RecordAudioActivity activity;
	
	RecordAudioStopListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.playRecording();
	}
}
