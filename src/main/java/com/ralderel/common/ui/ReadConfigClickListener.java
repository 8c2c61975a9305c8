package com.ralderel.common.ui;

import android.view.View;

final class ReadConfigClickListener implements View.OnClickListener {

	final ChoiceTenantActivity activity;

	ReadConfigClickListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.readConfig();
	}
}
