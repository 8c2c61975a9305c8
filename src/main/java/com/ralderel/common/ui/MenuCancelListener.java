package com.ralderel.common.ui;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnClickListener {
	final FileDownListActivity activity;

	MenuCancelListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
