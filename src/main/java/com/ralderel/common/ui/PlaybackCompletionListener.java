/*
 * When playback ends, the activity's player reference is cleared first, then the finished player
 * is released and the view showing playback is reset.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements
		android.media.MediaPlayer.OnCompletionListener {

	final MessageDetailActivity activity;

	PlaybackCompletionListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		MessageDetailActivity.clearMediaPlayer(activity);
		mediaPlayer.release();
		MessageDetailActivity.resetPlayingView(activity);
	}
}
