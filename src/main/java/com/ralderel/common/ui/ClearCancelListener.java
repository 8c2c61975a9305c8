/*
 * Negative-button handler of the clear-messages confirmation; its click callback takes no action,
 * so nothing is cleared.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class ClearCancelListener implements android.content.DialogInterface.OnClickListener {

	final ClearMessagesClickListener parent;

	ClearCancelListener(ClearMessagesClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
