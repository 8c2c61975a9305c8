package com.ralderel.common.ui;

import android.view.View;

final class ShowRescanListener implements View.OnClickListener {

	final ChoiceTenantActivity activity;

	ShowRescanListener(ChoiceTenantActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showRescanDialog();
	}
}
