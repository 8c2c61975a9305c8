/*
 * Dialog button handler that only cancels its dialog. The SmartPitMainActivity reference is kept
 * but not used here.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

final class SmartPitDialogCancelListener implements DialogInterface.OnClickListener {
	
	final SmartPitMainActivity activity;

	SmartPitDialogCancelListener( SmartPitMainActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
