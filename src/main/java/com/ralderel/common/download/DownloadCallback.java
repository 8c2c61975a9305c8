package com.ralderel.common.download;

/**
 * Receives the status changes of a DownloadTask. Returning false to STATUS_RUNNING stops the task.
 */
public interface DownloadCallback {
    boolean onStatusChanged(DownloadTask task, int status, String errorMessage);
}
