/*
 * Back button on the detail screen; a click finishes the activity.
 */
package com.ralderel.common.ui;

import android.view.View;

final class DetailBackClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	DetailBackClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
