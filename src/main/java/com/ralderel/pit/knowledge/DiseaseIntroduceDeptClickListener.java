/*
 * Opens DiseRCDeptActivity for the disease shown on DiseaseIntroduceActivity, then calls the
 * activity's playSlideTransition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

final class DiseaseIntroduceDeptClickListener implements View.OnClickListener {
    final DiseaseIntroduceActivity activity;

    DiseaseIntroduceDeptClickListener(DiseaseIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, DiseRCDeptActivity.class);
        // diseaseCode is read when the click happens, so it must already be set by then; the
        // target reads it under "Code".
        intent.putExtra("Code", activity.diseaseCode);
        activity.startActivity(intent);
        activity.playSlideTransition();
    }
}
