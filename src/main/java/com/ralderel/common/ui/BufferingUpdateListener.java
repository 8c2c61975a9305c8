/*
 * Buffering progress listener for the recording screen's MediaPlayer; its percentage callback
 * takes no action.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements
		android.media.MediaPlayer.OnBufferingUpdateListener {

	final MediaRecordActivity activity;

	BufferingUpdateListener(MediaRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
	}
}
