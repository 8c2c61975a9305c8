/*
 * Dialog button handler that asks the updater for the clear-cache confirmation, then dismisses the
 * dialog that was clicked.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener { final AppDataSync updater; ConfirmClickListener(AppDataSync updater) { super(); this.updater = updater; } @Override public final void onClick(DialogInterface dialog, int which) { this.updater.showClearCacheConfirm(); dialog.dismiss(); } }
