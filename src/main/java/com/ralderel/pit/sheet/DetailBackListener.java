package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Back button of DocSumSheetDetailActivity.
 */
final class DetailBackListener implements View.OnClickListener {
final DocSumSheetDetailActivity activity;

DetailBackListener(DocSumSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.finish();
}

}
