package com.ralderel.common.ui;

import android.view.View;

final class NetworkClickListener implements View.OnClickListener {

	final AboutActivity activity;

	NetworkClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AboutActivity.testNetwork(activity);
	}
}
