/*
 * When loading an indoor map fails, hides the progress display and falls back to a file already at
 * the save path, showing an error toast only when no such file exists.
 */
package com.ralderel.pit.hospital;

import android.widget.Toast;

import com.ralderel.util.FileUtil;
import com.ralderel.util.LoadFailListener;

/**
 * 加载失败回调
 */
final class HotMapLoadFailListener implements LoadFailListener {
    final HotMapActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    HotMapLoadFailListener(HotMapActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 公共方法

    /**
     * 加载失败
     */
    @Override
    public final void onLoadFail(String tag, String savePath) {
        activity.hideProgress();
        // A copy left at savePath by an earlier load still lets the map show, under the same tag a
        // successful load would use.
        if (FileUtil.pathExists(savePath)) {
            // 尝试着从文件中加载
            activity.mapView.loadImage(tag, savePath);
        } else
            Toast.makeText(activity, "加载室内地图信息出错！", Toast.LENGTH_SHORT).show();
    }
}
