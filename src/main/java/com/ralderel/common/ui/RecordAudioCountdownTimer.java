/*
 * Counts 60 seconds down in one-second ticks, shows the time as mm:ss on timerText, and stops
 * recording when the time runs out.
 */
package com.ralderel.common.ui;

import android.os.CountDownTimer;

final class RecordAudioCountdownTimer extends CountDownTimer {
	private final RecordAudioActivity activity;

	RecordAudioCountdownTimer(RecordAudioActivity activity) {
		super(60000, 1000);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.timerText.setText("00:00");
		activity.stopRecording();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long time = millisUntilFinished / 1000;
		// Seconds below ten get a leading zero, so 9000 ms gives 00:09 and 45000 ms gives 00:45;
		// 60000 ms gives 01:00.
		if (time % 60 < 10) {
			activity.timerText.setText("0" + time / 60 + ":0" + time % 60);
		} else {
			activity.timerText.setText("0" + time / 60 + ":" + time % 60);
		}
	}
}
