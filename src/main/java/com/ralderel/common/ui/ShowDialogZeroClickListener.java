/*
 * Click handler that opens the activity's managed dialog with id 0, following the same steps as
 * ShowDialogThirdClickListener.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ShowDialogZeroClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ShowDialogZeroClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The send bar is shown before dialog 0 opens.
		activity.sendBar.setVisibility(View.VISIBLE);
		activity.showDialog(0);
	}
}
