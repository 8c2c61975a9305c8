/*
 * When playback ends, it resets the playback display, releases the finished player, and then has
 * the activity stop its player.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class RecordAudioPlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
	private final RecordAudioActivity activity;
	
	RecordAudioPlaybackCompleteListener(RecordAudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mmPlayer) {
		activity.resetPlayback();
		mmPlayer.release();
		activity.stopPlayer();
	}
}
