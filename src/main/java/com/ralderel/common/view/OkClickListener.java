package com.ralderel.common.view;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	final DateTimePickerDialog owner;

	OkClickListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		owner.confirmSelection();
	}
}
