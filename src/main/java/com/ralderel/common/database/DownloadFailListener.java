/*
 * Runs when a download fails: it closes the progress dialog, warns the user unless the updater is
 * silent, then clears the updater's context.
 */
package com.ralderel.common.database;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

/**
 * The warning shows a fixed text with the exception message on the next line. The context is
 * cleared last because the warning dialog needs it first.
 */
final class DownloadFailListener implements DownloadErrorListener { final AppDataSync updater; DownloadFailListener(AppDataSync updater) { super(); this.updater = updater; } @Override public final void onError(FileDownloader downloader, Exception error) { if (this.updater.progressDialog != null) { this.updater.progressDialog.dismiss(); this.updater.progressDialog = null; } if (!this.updater.silent) { AlertDialogs.createWarningDialog(this.updater.context, ("下载文件失败!" + "\n" + error.getMessage())).show(); } this.updater.context = null; } }
