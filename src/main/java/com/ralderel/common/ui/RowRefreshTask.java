package com.ralderel.common.ui;

import android.view.View;

/**
 * Rebinds one visible row in place from its JSON.
 */
final class RowRefreshTask implements Runnable {
	final FileDownListActivity activity;
	final int position;
	final int firstVisible;

	RowRefreshTask(FileDownListActivity activity, int position, int firstVisible) {
		this.activity = activity;
		this.position = position;
		this.firstVisible = firstVisible;
	}

	@Override
	public void run() {
		View row = activity.listView.getChildAt(position - firstVisible);
		if (row != null)
			activity.adapter.getView(position, row, activity.listView);
	}
}
