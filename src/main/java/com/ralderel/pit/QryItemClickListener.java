/*
 * Passes the tapped tag-grid item, looked up by position, and the tapped view to the activity's
 * setQueryText.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.AdapterView;

final class QryItemClickListener implements AdapterView.OnItemClickListener {

	final BaseQryActivity activity;
	
	QryItemClickListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.setQueryText(activity.tagGrid.getItemAtPosition(position), view);
	}
}
