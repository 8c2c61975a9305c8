/*
 * Click handler that opens the activity's managed dialog with id 1 through showDialog.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ShowDialogOneClickListener implements android.view.View.OnClickListener {

	final MessageDetailActivity activity;

	ShowDialogOneClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDialog(1);
	}
}
