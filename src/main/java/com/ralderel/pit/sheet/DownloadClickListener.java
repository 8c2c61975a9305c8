package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Download button of DocSheetDetailActivity: fetches the sheet's details again from the server.
 */
final class DownloadClickListener implements View.OnClickListener {
final DocSheetDetailActivity activity;

DownloadClickListener(DocSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.reloadData();
}

}
