package com.ralderel.common.ui;

import android.view.View;
import android.widget.CheckedTextView;

/**
 * A tenant check (a list row or the manual entry): ticking it replaces the one selected before.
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
