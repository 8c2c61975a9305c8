/*
 * Opens the chart screen for the tapped report item, passing the item's Code and Name as the
 * ItemCode and ItemName extras.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {

    final ReportDetailActivity activity;

    ReportItemClickListener(ReportDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        // List positions are one ahead of rows. Tapping position 3 reads rows index 2, and
        // position 0 asks for index -1, for which optJSONObject returns null.
        JSONObject jo = this.activity.rows.optJSONObject(pos - 1);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ItemCode", jo.optString("Code"));
        bundle.putString("ItemName", jo.optString("Name"));
        intent.putExtras(bundle);

        intent.setClass(this.activity, PatExamineChartActivity.class);
        this.activity.startActivity(intent);
    }

}
