/*
 * Marks the player prepared and starts video playback once VideoSizeChangedListener has also
 * reported a size, so whichever callback arrives last starts it.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements
		android.media.MediaPlayer.OnPreparedListener {

	final MediaRecordActivity activity;

	PlayerPreparedListener(MediaRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		activity.prepared = true;
		if (activity.prepared && activity.sizeKnown)
			activity.startVideoPlayback();
	}
}
