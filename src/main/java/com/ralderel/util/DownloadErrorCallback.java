/*
 * Reports a failed APK download with a "download failed" warning and puts the progress bar and
 * text back to 0%, so a retry starts from an empty bar.
 */
package com.ralderel.util;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.FileDownloader;

final class DownloadErrorCallback implements DownloadErrorListener {
    final ApkDownloader owner;

    DownloadErrorCallback(ApkDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public final void onError(FileDownloader sender, Exception e) {
        this.owner.showDialog(AlertDialogs.createTitledInfoDialog(this.owner.activity, "警告", "下载失败！"));
        // As in the cancel path, the views stay null until startDownload has run at least once.
        if (this.owner.progressBar != null) {
            this.owner.progressBar.setProgress(0);
            this.owner.progressText.setText("已下载:0%");
        }
    }
}
