package com.ralderel.common.ui;

import android.view.View;

final class MessageListRefreshClickListener implements android.view.View.OnClickListener {

	final MessageListActivity activity;

	MessageListRefreshClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Refresh button; the work is done by the activity's loadMessages.
	 */
	@Override
	public final void onClick(View view) {
		activity.loadMessages();
	}
}
