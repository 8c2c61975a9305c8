package com.ralderel.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主線程上執行AppTimer的onTick.
 */
final class TimerHandler extends Handler {
	private final AppTimer owner;

	TimerHandler(AppTimer owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.onTick();
		}
	}
}
