package com.ralderel.pit;

import android.content.Intent;

import com.ralderel.common.notification.MessageNotifier;
import com.ralderel.core.response.BusMessage;
import com.ralderel.pit.msg.MsgListActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's message bus; it also polls for new messages every "down_msg_interval" minutes by
 * posting 183 to the home screen's handler.
 */
public final class AppNotifier extends MessageNotifier {
	private Timer pollTimer;

	AppNotifier(AppGlobal global) {
		super(global);
	}

	@Override
	public Intent createIntent() {
		return new Intent(global, MsgListActivity.class);
	}

	/**
	 * Restarts the poller; each tick asks the home screen to fetch messages for openIds.
	 */
	public final synchronized void refresh(final String openIds) {
		stop();
		long period = Long.parseLong(((AppGlobal) global).getSettings().getConfigOrDefault("down_msg_interval", "5")) * 60000L;
		pollTimer = new Timer();
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				dispatch(new BusMessage(183, "HospMain_ExitApp", openIds));
			}
		}, period, period);
	}

	public final synchronized void stop() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
	}
}
