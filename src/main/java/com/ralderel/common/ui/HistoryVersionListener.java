package com.ralderel.common.ui;

import android.content.Intent;
import android.view.View;

final class HistoryVersionListener implements View.OnClickListener {

	final AboutActivity activity;

	HistoryVersionListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, VerHistoryActivity.class));
	}
}
