/*
 * Returns from the disease results to HospMainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
 * instance in the task forward and finishes the activities above it, and the slide runs in the
 * backward direction, in from the left and out to the right.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

final class DiseaseListHospitalListener implements View.OnClickListener {
    final SmartDiseaseListActivity activity;

    DiseaseListHospitalListener(SmartDiseaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, HospMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
