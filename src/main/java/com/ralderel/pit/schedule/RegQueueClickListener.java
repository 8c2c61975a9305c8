/*
 * Click listener that forwards every click, whichever view it is attached to, to
 * RegQueueActivity.perform.
 */
package com.ralderel.pit.schedule;

import android.view.View;

final class RegQueueClickListener implements View.OnClickListener {
    final RegQueueActivity activity;
    
    RegQueueClickListener(RegQueueActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.perform();
    }
}
