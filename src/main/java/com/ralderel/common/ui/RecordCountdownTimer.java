/*
 * Counts down a recording limit in one-second ticks, writing minutes and seconds to the activity's
 * time label and stopping the recording when time runs out.
 */
package com.ralderel.common.ui;

import android.os.CountDownTimer;

final class RecordCountdownTimer extends CountDownTimer {

	final MediaRecordActivity activity;

	RecordCountdownTimer(MediaRecordActivity activity, long l) {
		super(l, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.timeLabel.setText("00:00");
		activity.stopRecording();
	}

	@Override
	public final void onTick(long l) {
		// With 75000 ms left, this gives 75 s, which is 1 minute and 15 seconds, shown as "01:15";
		// seconds below 10 get a leading zero.
		long l1 = l / 1000L;
		long l2 = l1 / 60L;
		long l3 = l1 % 60L;
		activity.timeLabel.setText((new StringBuilder("0"))
				.append(String.valueOf(l2)).append(":")
				.append(l3 < 10L ? "0" : "")
				.append(String.valueOf(l3)).toString());
	}
}
