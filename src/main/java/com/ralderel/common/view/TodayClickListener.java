package com.ralderel.common.view;

import android.view.View;

/**
 * "当前" button: moves the pickers to the current time.
 */
final class TodayClickListener implements View.OnClickListener {
	final DateTimePickerDialog owner;

	TodayClickListener(DateTimePickerDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(View v) {
		long now = System.currentTimeMillis();
		owner.setRangeMillis(now, now);
	}
}
