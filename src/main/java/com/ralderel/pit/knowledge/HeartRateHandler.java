package com.ralderel.pit.knowledge;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 心跳动画：arg1 为当前心率（次/分）。0 表示刚打开电源或尚未测出心率，心形静止；
 * 否则按心率节拍跳动一次（上一拍未结束时不重复开始）。
 */
final class HeartRateHandler extends Handler {
	final HeartRateActivity activity;

	HeartRateHandler(HeartRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int rate = msg.arg1;
		if (rate <= 0) {
			activity.heartImage.clearAnimation();
			return;
		}
		Animation current = activity.heartImage.getAnimation();
		if (current == null || current.hasEnded()) {
			ScaleAnimation beat = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			// One beat: grow for half the period, then shrink back.
			beat.setDuration(60000L / rate / 2);
			beat.setRepeatCount(1);
			beat.setRepeatMode(Animation.REVERSE);
			activity.heartImage.startAnimation(beat);
		}
	}
}
