package com.ralderel.common.view;

import android.view.View;

/**
 * The "确定" button after show: the dialog closes only when the selection is accepted.
 */
final class NegativeClickListener implements View.OnClickListener {
	final DateTimePickerDialog owner;

	NegativeClickListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (owner.confirmSelection()) {
			owner.dialog.dismiss();
		}
	}
}
