/*
 * Opens the symptom list for a body part tapped in the SmartListActivity list. It passes the row's
 * Code and Name as extras, then asks the activity to play its slide transition through perform().
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class BodyPartItemClickListener implements AdapterView.OnItemClickListener {
    final SmartListActivity activity;

    BodyPartItemClickListener(SmartListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View v, int position, long id) {
        Intent intent = new Intent(this.activity,
                SympotmBodyPartListActivity.class);
        // The tapped position is shifted down by one before indexing the adapter, so list position
        // 1 reads the first body-part map.
        Map item = (Map) this.activity.adapter.getItem(position -1);

        String code = (String) item.get("Code");
        String name = (String) item.get("Name");

        intent.putExtra("Code", code);
        intent.putExtra("Name", name);
        activity.startActivity(intent);
        this.activity.perform();
    }
}
