/*
 * Switches the list between sheet mode and summary mode when the sheet-type box changes, then
 * reloads the list.
 */
package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

final class SheetTypeSelectListener implements AdapterView.OnItemClickListener{
final DocSheetListActivity activity;

SheetTypeSelectListener(DocSheetListActivity activity){
	super();
	this.activity = activity;
}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// Position 1 is 汇总 (summary): jsonMode makes onDataLoaded expect JSON rows, and the type and
	// category boxes are hidden. Any other position, including 0 (表单), restores sheet mode.
	if (position == 1) { //汇总
		activity.jsonMode = true;
		activity.typeBox.setVisibility(View.INVISIBLE);
		activity.categoryBox.setVisibility(View.INVISIBLE);
	} else {
		activity.jsonMode = false;
		activity.typeBox.setVisibility(View.VISIBLE);
		activity.categoryBox.setVisibility(View.VISIBLE);
	}
	activity.reloadForAction(DocSheetListActivity.RELOAD_ONLY);
}

}
