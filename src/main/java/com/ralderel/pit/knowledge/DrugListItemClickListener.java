/*
 * Opens DrugDetailActivity for a drug tapped in DrugListActivity and slides it in from the right.
 * The row is read straight from the activity's rows JSON array, not from an adapter.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class DrugListItemClickListener implements AdapterView.OnItemClickListener {
    final DrugListActivity activity;

    DrugListItemClickListener(DrugListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // One leading list row is skipped, so position 1 maps to rows index 0.
        JSONObject drug = activity.rows.optJSONObject(position - 1);
        String code = drug.optString("Code");
        String name = drug.optString("Name");

        Intent intent = new Intent(activity, DrugDetailActivity.class);
        intent.putExtra("Name", name);
        intent.putExtra("Code", code);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity directly to replace that launch's
        // default animation.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
