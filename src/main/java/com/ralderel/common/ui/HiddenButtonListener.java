package com.ralderel.common.ui;

import android.view.View;

final class HiddenButtonListener implements View.OnClickListener {

	final BaseLoginActivity activity;

	HiddenButtonListener(BaseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.searchConfigFiles();
	}
}
