/*
 * Opens the list screen's filter dialog from the filter button, first clearing the selected row so
 * no old selection stays.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
final DocSheetListActivity activity;

FilterClickListener(DocSheetListActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View view) {
	DocSheetListActivity.clearSelection(activity);
	activity.showFilterDialog();
}

}
