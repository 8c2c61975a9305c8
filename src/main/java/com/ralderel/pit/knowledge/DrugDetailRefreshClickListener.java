package com.ralderel.pit.knowledge;

import android.view.View;

final class DrugDetailRefreshClickListener implements View.OnClickListener {
    final DrugDetailActivity activity;

    DrugDetailRefreshClickListener(DrugDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Wired to the back button: leaves the page.
        activity.exitActivity();
    }
}
