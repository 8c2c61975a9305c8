/*
 * Exits the app through the global object, reached via the clear-cache listener's owner, once the
 * user acknowledges that data was cleared.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener{
    final ClearCacheListener owner;

    ExitAppListener(ClearCacheListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.owner.global.exitApp();
        arg0.dismiss();
    }
}
