/*
 * Click handler on the message list that calls the activity's showLoading.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MessageListActionClickListener implements android.view.View.OnClickListener {

	final MessageListActivity activity;

	MessageListActionClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showLoading();
	}
}
