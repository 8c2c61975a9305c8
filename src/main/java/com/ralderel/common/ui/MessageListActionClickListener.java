package com.ralderel.common.ui;

import android.view.View;

final class MessageListActionClickListener implements android.view.View.OnClickListener {

	final MessageListActivity activity;

	MessageListActionClickListener(MessageListActivity activity1) {
		activity = activity1;
	}

	/**
	 * This button only calls showLoading on the activity.
	 */
	@Override
	public final void onClick(View view) {
		activity.showLoading();
	}
}
