package com.ralderel.common.ui;

import android.view.View;

final class ShowDialogFirstClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ShowDialogFirstClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Makes the send bar visible, then shows dialog id 0.
		activity.sendBar.setVisibility(View.VISIBLE);
		activity.showDialog(0);
	}
}
