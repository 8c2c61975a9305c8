/*
 * Opens DoctorDetailActivity for the doctor tapped in DiseRCDoctorActivity's list. It passes the
 * row's code, department code, name and department name in a Bundle, and the new screen slides in
 * from the right.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralderel.pit.find.DoctorDetailActivity;
import com.ralderel.pitcqflzx.R;

import org.json.JSONObject;

final class DoctorItemClickListener implements AdapterView.OnItemClickListener {
    final DiseRCDoctorActivity activity;

    DoctorItemClickListener(DiseRCDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions count one leading row before the data, so position 1 is adapter item 0.
        JSONObject doctorJson = (JSONObject) activity.adapter.getItem(position - 1);

        Intent intent = new Intent(activity, DoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The row's Code field is sent as DoctorCode. The other three values keep their JSON
        // names: DeptCode, Name and DeptName.
        bundle.putString("DoctorCode", doctorJson.optString("Code"));
        bundle.putString("DeptCode", doctorJson.optString("DeptCode"));
        bundle.putString("Name", doctorJson.optString("Name"));
        bundle.putString("DeptName", doctorJson.optString("DeptName"));
        intent.putExtras(bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
