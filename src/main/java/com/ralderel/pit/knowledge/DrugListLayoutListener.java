/*
 * One-shot layout listener that sets the loading view container's top margin to tagHandle's
 * measured height, once layout has produced that height.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class DrugListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DrugListActivity activity;

    DrugListLayoutListener(DrugListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Unregistered first, so this adjustment happens only on the first layout pass.
        activity.tagHandle.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.loadingView.getContainer().getLayoutParams();
        // For example, a tagHandle measured at 96 px places the loading container 96 px down.
        lp.topMargin = activity.tagHandle.getHeight();
    }
}
