/*
 * Dialog button handler that only dismisses the clicked dialog and never touches the held updater.
 */
package com.ralderel.common.database;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener { final AppDataSync updater; CloseListener(AppDataSync updater) { super(); this.updater = updater; } @Override public final void onClick(DialogInterface dialog, int which) { dialog.dismiss(); } }
