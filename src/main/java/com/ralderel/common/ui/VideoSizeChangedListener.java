/*
 * Records the video size reported by the MediaPlayer; a zero width or height is only logged. With
 * a valid size, sizeKnown is set, and playback starts if PlayerPreparedListener has already marked
 * the player prepared.
 */
package com.ralderel.common.ui;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoSizeChangedListener implements
		android.media.MediaPlayer.OnVideoSizeChangedListener {

	final MediaRecordActivity activity;

	VideoSizeChangedListener(MediaRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int j) {
		if (i == 0 || j == 0) {
			Log.e("Record", (new StringBuilder(
					"invalid video width(")).append(i).append(
					") or height(")
					.append(j).append(")").toString());
			return;
		} else {
			activity.sizeKnown = true;
			activity.videoWidth = i;
			activity.videoHeight = j;
			if (activity.prepared && activity.sizeKnown)
				activity.startVideoPlayback();
			return;
		}
	}
}
