package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

/**
 * A new type in the type box reloads the sheet box for that type, then the list.
 */
final class CategorySelectListener implements AdapterView.OnItemClickListener {
final DocSheetListActivity activity;

CategorySelectListener(DocSheetListActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	activity.reloadForAction(DocSheetListActivity.RELOAD_FILTERED);
}

}
