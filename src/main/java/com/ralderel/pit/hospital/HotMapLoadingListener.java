/*
 * Shows a toast telling the user that information is still loading each time the loader reports it
 * is busy.
 */
package com.ralderel.pit.hospital;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.util.LoadingListener;

/**
 * 加载中提示监听器
 */
final class HotMapLoadingListener implements LoadingListener {
    final HotMapActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    HotMapLoadingListener(HotMapActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 公共方法

    /**
     * 信息正在加载
     */
    @Override
    public final void onLoading() {
        // Only a toast is shown here; the progress display is hidden by the success and failure
        // listeners.
        AlertDialogs.showToast(activity, "信息正在加载中...");
    }
}
