package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Save button of DocSheetDetailActivity.
 */
final class SaveClickListener implements View.OnClickListener {
final DocSheetDetailActivity activity;

SaveClickListener(DocSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.save();
}

}
