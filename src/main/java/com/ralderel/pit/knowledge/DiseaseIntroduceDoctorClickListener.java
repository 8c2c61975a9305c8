/*
 * Opens DiseRCDoctorActivity from the disease introduction screen, then calls the activity's
 * playSlideTransition.
 */
package com.ralderel.pit.knowledge;

import android.content.Intent;
import android.view.View;

final class DiseaseIntroduceDoctorClickListener implements View.OnClickListener {
    final DiseaseIntroduceActivity activity;

    DiseaseIntroduceDoctorClickListener(DiseaseIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, DiseRCDoctorActivity.class);
        // This screen gets the disease name, not its code, under the key "Key", read from the
        // activity at click time.
        intent.putExtra("Key", activity.diseaseName);
        activity.startActivity(intent);
        activity.playSlideTransition();
    }
}
