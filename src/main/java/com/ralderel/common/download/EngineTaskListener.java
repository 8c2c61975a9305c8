package com.ralderel.common.download;

final class EngineTaskListener implements DownloadCallback {
    final DownloadEngine engine;

    EngineTaskListener(DownloadEngine engine) {
        this.engine = engine;
    }

    @Override
    public final boolean onStatusChanged(DownloadTask task, int status, String errorMessage) {
        return engine.dispatchStatus(task, status, errorMessage);
    }
}
