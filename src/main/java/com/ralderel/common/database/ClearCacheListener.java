/*
 * Positive button of the final clear-cache confirmation: it clears local data, rebuilds the
 * database indexes, then shows a notice whose OK button exits the app.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

import com.ralderel.common.picker.AlertDialogs;

final class ClearCacheListener implements DialogInterface.OnClickListener {
    final AppDataSync owner;

    ClearCacheListener(AppDataSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.clearLocalData();
        owner.dbHelper.rebuildIndexes(owner.dbHelper.getWritableDatabase());

        AlertDialogs.createOkDialog(owner.context, "提示", "数据已清空,请先退出程序重新进入!", new ExitAppListener(this)).show();

        arg0.dismiss();
    }
}
