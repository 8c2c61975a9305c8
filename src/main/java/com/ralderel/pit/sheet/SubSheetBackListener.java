/*
 * Back button of the sub-sheet screen; it hands closing over to the activity's finishActivity.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class SubSheetBackListener implements View.OnClickListener {
final DocSubSheetActivity activity;

SubSheetBackListener(DocSubSheetActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.finishActivity();
}

}
