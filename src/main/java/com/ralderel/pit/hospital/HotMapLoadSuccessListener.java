/*
 * After an indoor map image has loaded, hides the progress display and hands the tag and file path
 * to the activity's map view, the same call the failure listener makes for its fallback file.
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.PairCallback;

/**
 * 加载成功回调
 */
final class HotMapLoadSuccessListener implements PairCallback {
    final HotMapActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    HotMapLoadSuccessListener(HotMapActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 公共方法

    @Override
    public final void onResult(String tag, String filePath) {
        // 隐藏提示
        activity.hideProgress();
        // 加载新的室内地图
        activity.mapView.loadImage(tag, filePath);
    }
}
