/*
 * Closes the sheet list from the back button and plays a slide-left-in, slide-right-out transition
 * as it goes.
 */
package com.ralderel.pit.sheet;

import android.view.View;

import com.ralderel.pitcqflzx.R;

final class FinishClickListener implements View.OnClickListener {
final DocSheetListActivity activity;

FinishClickListener(DocSheetListActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.finish();
	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
}

}
