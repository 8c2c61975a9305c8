package com.ralderel.common.ui;

import android.view.View;

final class ColumnBackListener implements View.OnClickListener {

	final AutoColumnActivity activity;

	ColumnBackListener(AutoColumnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
