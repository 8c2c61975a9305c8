/*
 * Handles a cancelled APK download for ApkDownloader: it shows a "download cancelled" notice and
 * resets the progress views to 0%.
 */
package com.ralderel.util;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadCancelListener;

final class DownloadCancelCallback implements DownloadCancelListener {
    final ApkDownloader owner;

    DownloadCancelCallback(ApkDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public final void onCancel() {
        this.owner.showDialog(AlertDialogs.createTitledInfoDialog(this.owner.activity, "提示", "取消下载！"));
        // The progress views exist only after startDownload has built the dialog, so they are
        // reset only when present.
        if (this.owner.progressBar != null) {
            this.owner.progressBar.setProgress(0);
            this.owner.progressText.setText("已下载:0%");
        }
    }
}
