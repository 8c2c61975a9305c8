/*
 * Closes the tenant chooser without setting a result here: it closes the server cursor if one
 * exists, hides the soft keyboard, then finishes.
 */
package com.ralderel.common.ui;

import android.view.View;

final class CloseClickListener 
implements View.OnClickListener
{
    final ChoiceTenantActivity activity;

    CloseClickListener(ChoiceTenantActivity activity){
        this.activity = activity;
    }                

    public final void onClick(View view){
        if (activity.cursor != null) {
            activity.cursor.close();
        }
        ChoiceTenantActivity.hideSoftKeyboard(activity);
        activity.finish();
    }

}
