package com.ralderel.common.ui;

import android.view.View;

final class FileDownListCloseClickListener implements View.OnClickListener {
	final FileDownListActivity activity;

	FileDownListCloseClickListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
