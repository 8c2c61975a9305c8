/*
 * Opens DrugDetailActivity for the drug tapped in DiseRLDrugActivity's list, passing the row's
 * Code and Name as extras, then calls the activity's perform method.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DrugItemClickListener implements AdapterView.OnItemClickListener {
    final DiseRLDrugActivity activity;

    DrugItemClickListener(DiseRLDrugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, DrugDetailActivity.class);
        // Positions are one ahead of adapter items (the pull list's header row).
        JSONObject json = (JSONObject) activity.adapter.getItem(position - 1);
        // DrugListItemClickListener also passes Code and Name, so both ways into
        // DrugDetailActivity supply the same extras.
        intent.putExtra("Code", json.optString("Code"));
        intent.putExtra("Name", json.optString("Name"));
        activity.startActivity(intent);
        activity.perform();
    }
}
