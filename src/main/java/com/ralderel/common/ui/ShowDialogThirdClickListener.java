/*
 * Click handler that makes the activity's send bar visible and then opens its managed dialog with
 * id 0.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ShowDialogThirdClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ShowDialogThirdClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.sendBar.setVisibility(View.VISIBLE);
		activity.showDialog(0);
	}
}
