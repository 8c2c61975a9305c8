/*
 * Reports a press of the dialog's cancel button to the owning DateTimePickerDialog's callback as
 * onCancel, passing the wrapper rather than the DialogInterface.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final DateTimePickerDialog owner;
	
	CancelClickListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dlg, int which) {
		owner.callback.onCancel(owner);
	}
}
