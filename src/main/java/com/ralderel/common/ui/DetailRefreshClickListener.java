/*
 * Refresh button on the detail screen; a click calls the activity's static refreshList.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DetailRefreshClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	DetailRefreshClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		MessageDetailActivity.refreshList(activity);
	}
}
