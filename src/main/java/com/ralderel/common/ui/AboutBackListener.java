package com.ralderel.common.ui;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {

	final AboutActivity activity;

	AboutBackListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
