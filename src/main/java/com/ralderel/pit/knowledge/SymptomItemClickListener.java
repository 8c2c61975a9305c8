/*
 * Opens SymptomDetailActivity for the symptom tapped in DiseRLSymptomActivity's list, passing the
 * row's Code and Name as extras, then calls the activity's perform method.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class SymptomItemClickListener implements AdapterView.OnItemClickListener {
    final DiseRLSymptomActivity activity;

    SymptomItemClickListener(DiseRLSymptomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, SymptomDetailActivity.class);
        // Positions are one ahead of adapter items because of a leading list row, so position 1 is
        // item 0.
        JSONObject theSymptom = (JSONObject) activity.adapter.getItem(position - 1);
        intent.putExtra("Code", theSymptom.optString("Code"));
        intent.putExtra("Name", theSymptom.optString("Name"));
        activity.startActivity(intent);
        activity.perform();
    }
}
