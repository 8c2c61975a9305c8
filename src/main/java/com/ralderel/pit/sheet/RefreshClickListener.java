package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Refresh button of DocSubSheetActivity: reloads the sub-sheet list.
 */
final class RefreshClickListener implements View.OnClickListener {
final DocSubSheetActivity activity;

RefreshClickListener(DocSubSheetActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(View v) {
	activity.reloadData();
}

}
