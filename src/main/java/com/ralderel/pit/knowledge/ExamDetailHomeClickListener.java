/*
 * Returns from the exam detail screen to HospMainActivity, clearing the activities above it, with
 * a left-in, right-out slide replacing the default transition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

import com.ralderel.pit.HospMainActivity;
import com.ralderel.pitcqflzx.R;

final class ExamDetailHomeClickListener implements View.OnClickListener {
    final ExamDetailActivity activity;

    ExamDetailHomeClickListener(ExamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, HospMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HospMainActivity in the task and finishes
        // every activity stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
