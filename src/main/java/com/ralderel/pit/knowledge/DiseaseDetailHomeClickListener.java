/*
 * Returns from the disease detail screen to HospMainActivity, closing whatever sits above it and
 * replacing the default transition with a left-in, right-out slide.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

final class DiseaseDetailHomeClickListener implements View.OnClickListener {
    final DiseaseDetailActivity activity;

    DiseaseDetailHomeClickListener(DiseaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, HospMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HospMainActivity in the task forward and
        // finishes the activities above it, so no second copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
