/*
 * Opens the detail for a tapped row of the person detail list, whose items are JSON objects.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class PersonDetailItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonDetailActivity activity;
	
	PersonDetailItemClickListener(PersonDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A null item at the position is ignored. An item that is not a JSONObject fails the cast.
		JSONObject item = (JSONObject)activity.listView.getItemAtPosition(position);
		if(item != null){
			activity.openItemDetail(item);
		}
	}

}
