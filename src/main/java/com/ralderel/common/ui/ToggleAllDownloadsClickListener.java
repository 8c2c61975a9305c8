package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.download.DownloadTask;

/**
 * Pauses every waiting or running row when there is one, and otherwise starts every row.
 */
final class ToggleAllDownloadsClickListener implements View.OnClickListener {
	final FileDownListActivity activity;

	ToggleAllDownloadsClickListener(FileDownListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean active = false;
		for (int i = 0; i < activity.items.size(); i++) {
			int status = activity.items.get(i).optInt("Status");
			if (status == DownloadTask.STATUS_WAIT || status == DownloadTask.STATUS_RUNNING)
				active = true;
		}
		for (int i = 0; i < activity.items.size(); i++) {
			if (active)
				activity.pauseItem(i, "");
			else
				activity.startItem(i, "", false);
		}
	}
}
