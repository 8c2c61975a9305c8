/*
 * Opens the detail screen for a disease tapped in the SmartDiseaseListActivity results, forwarding
 * the row's Name and Code as extras and sliding the new screen in from the right.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.knowledge.DiseaseDetailActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class DiseaseItemClickListener implements AdapterView.OnItemClickListener {
    final SmartDiseaseListActivity activity;

    DiseaseItemClickListener(SmartDiseaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View v, int index, long id) {
        Intent intent = new Intent(this.activity, DiseaseDetailActivity.class);
        // Position is reduced by one before reading the adapter, so list position 1 maps to the
        // first JSON row; optString below yields an empty string when a key is missing.
        JSONObject row = (JSONObject) this.activity.adapter.getItem(index - 1);
        intent.putExtra("Name", row.optString("Name"));
        intent.putExtra("Code", row.optString("Code"));
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
