package com.ralderel.common.ui;

import android.view.View;

final class ThirdButtonClickListener implements View.OnClickListener {
	final FileDownListActivity activity;

	ThirdButtonClickListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
