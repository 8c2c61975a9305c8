package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

/**
 * A new sheet in the sheet box reloads the list.
 */
final class SheetSelectListener implements AdapterView.OnItemClickListener {
final DocSheetListActivity activity;

SheetSelectListener(DocSheetListActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	activity.reloadForAction(DocSheetListActivity.RELOAD_ONLY);
}

}
