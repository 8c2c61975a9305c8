package com.ralderel.common.view;

import android.content.DialogInterface;

/**
 * Placeholder for the positive button; show gives that button its own TodayClickListener.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
	final DateTimePickerDialog owner;

	PositiveClickListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
	}
}
