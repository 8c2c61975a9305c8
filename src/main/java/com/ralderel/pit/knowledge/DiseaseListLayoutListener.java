/*
 * One-shot layout listener that pushes the loading view's container down by tagHandle's measured
 * height once layout has produced that height.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class DiseaseListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DiseaseListActivity activity;

    DiseaseListLayoutListener(DiseaseListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Removed before doing its work, so later layout passes do not run it again.
        activity.tagHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.loadingView.getContainer().getLayoutParams();
        // For example, a tagHandle laid out 120 px tall gives a top margin of 120 px.
        lp.topMargin = activity.tagHandle.getHeight();
    }
}
