/*
 * Opens DiseaseDetailActivity for the tapped disease, copying its Name and Code from the adapter's
 * JSONObject into the intent, then calls the activity's perform method.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class DiseaseListItemClickListener implements AdapterView.OnItemClickListener {
    final DiseaseListActivity activity;

    DiseaseListItemClickListener(DiseaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity.app, DiseaseDetailActivity.class);
        // The list has one leading row before the data, so position 1 reads adapter item 0.
        JSONObject diseaseJson = (JSONObject) activity.adapter.getItem(position - 1);
        intent.putExtra("Name", diseaseJson.optString("Name"));
        intent.putExtra("Code", diseaseJson.optString("Code"));
        activity.startActivity(intent);

        activity.perform();
    }
}
