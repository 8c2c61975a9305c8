package com.ralderel.common.ui;

import android.view.View;

final class DetailSendClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	DetailSendClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Send button; the checks, save and sync are done by the activity's static helper.
	 */
	@Override
	public final void onClick(View view) {
		MessageDetailActivity.sendMessage(activity);
	}
}
