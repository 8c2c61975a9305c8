package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * The manual-entry check: ticking it replaces any selected list row.
 */
final class ServiceCheckListener implements View.OnClickListener {

	final ChoiceTenantActivity activity;

	ServiceCheckListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CheckedTextView check = (CheckedTextView) view;
		check.toggle();
		activity.setSelectedCheck(check);
	}
}
