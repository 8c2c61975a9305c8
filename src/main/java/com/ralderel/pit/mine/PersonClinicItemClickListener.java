/*
 * Opens the detail screen for a tapped clinic record.
 */
package com.ralderel.pit.mine;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class PersonClinicItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonClinicActivity activity;
	
	PersonClinicItemClickListener(PersonClinicActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The item is taken as a Cursor for the tapped row and handed to the detail step. A null
		// item is ignored.
		Cursor item = (Cursor)activity.listView.getItemAtPosition(position);
		if(item != null){
			PersonClinicActivity.openDetail(activity, item);
		}
	}

}
