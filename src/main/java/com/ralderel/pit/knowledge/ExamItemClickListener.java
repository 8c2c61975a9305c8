/*
 * Opens ExamDetailActivity for the exam tapped in DiseRLExamActivity's list, passing the row's
 * Code and Name, then calls the activity's perform method.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class ExamItemClickListener implements AdapterView.OnItemClickListener {
    final DiseRLExamActivity activity;

    ExamItemClickListener(DiseRLExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ExamDetailActivity.class);
        // The list shows one leading row before the data, so position 1 reads adapter item 0.
        JSONObject theJson = (JSONObject) activity.adapter.getItem(position - 1);
        intent.putExtra("Code", theJson.optString("Code"));
        intent.putExtra("Name", theJson.optString("Name"));
        activity.startActivity(intent);
        activity.perform();
    }
}
