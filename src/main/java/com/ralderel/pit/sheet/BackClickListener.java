package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Back button of DocSheetDetailActivity: asks to save pending changes, then leaves.
 */
final class BackClickListener implements View.OnClickListener {
final DocSheetDetailActivity activity;

BackClickListener(DocSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.confirmExit(activity);
}

}
