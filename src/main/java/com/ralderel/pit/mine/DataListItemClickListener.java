/*
 * Passes the JSON object behind a tapped list row to the activity's openItem.
 */
package com.ralderel.pit.mine;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DataListItemClickListener implements AdapterView.OnItemClickListener {

    final DataListActivity activity;

    DataListItemClickListener(DataListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The item is read from the list view itself rather than from a backing array, and a null
        // item is skipped.
        JSONObject joParam = (JSONObject) this.activity.listView.getItemAtPosition(position);
        if (joParam != null) {
            this.activity.openItem(joParam);
        }
    }

}
