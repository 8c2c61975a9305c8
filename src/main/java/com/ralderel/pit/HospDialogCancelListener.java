/*
 * Dialog button handler for HospMainActivity that only cancels its own dialog. The stored activity
 * reference is not read here.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

final class HospDialogCancelListener implements DialogInterface.OnClickListener {
	final HospMainActivity activity;
	HospDialogCancelListener(HospMainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
