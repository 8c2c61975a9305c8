/*
 * Starts the reset through the activity's perform method on each click of the control it is
 * attached to.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    final UserResetActivity activity;

    ResetClickListener(UserResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.perform();
    }

}
