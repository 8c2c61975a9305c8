/*
 * Timer that MessageService schedules; on each tick it asks the application to check its
 * connection, skipping the tick while the session reports no network type.
 */
package com.ralderel.common.service;

import android.content.Context;

import com.ralderel.core.util.AppTimer;

final class MessageSyncTimer extends AppTimer {
	final MessageService service;

	MessageSyncTimer(MessageService messageService,
			long intervalMilliseconds, int timerType, Context context,
			String timerTag) {
		super(intervalMilliseconds, 1 * 60 * 1000, timerType, context, timerTag);
		this.service = messageService;
	}

	@Override
	public final void onTick() {
		if (service.app.getSession().getNetworkType() != null) {
			service.app.checkConnection();
		}
	}
}
