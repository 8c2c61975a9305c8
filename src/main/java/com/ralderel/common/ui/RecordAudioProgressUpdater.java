/*
 * Timer callback that moves the progress bar to the player's current position and skips ticks
 * while no player exists.
 */
package com.ralderel.common.ui;

import com.ralderel.core.util.AppTimer;

final class RecordAudioProgressUpdater extends AppTimer {
	private final RecordAudioActivity activity;
	
	RecordAudioProgressUpdater(RecordAudioActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTick() {
		if (activity.player == null) return;
		int currentPosition = activity.player.getCurrentPosition();
		activity.progressBar.setProgress(currentPosition);
	}
}
