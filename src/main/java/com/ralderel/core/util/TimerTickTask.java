package com.ralderel.core.util;

import java.util.TimerTask;

/**
 * Timer每次到期時通知AppTimer的handler.
 */
final class TimerTickTask extends TimerTask {
	private final AppTimer owner;

	TimerTickTask(AppTimer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.handler.sendEmptyMessage(1);
	}
}
