/*
 * Opens BNavigatorActivity when the navigation manager asks to jump to the navigator, passing its
 * bundle through; the downloader callback does nothing.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航开始监听器
 */
final class NavigationStartListener implements BaiduNaviManager.OnStartNavigationListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    NavigationStartListener(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 跳转至下载页面
     */
    @Override
    public final void onJumpToDownloader() {

    }

    /**
     * 跳转至导航页面
     */
    @Override
    public final void onJumpToNavigator(Bundle args) {
        // 跳转到导航界面
        Intent intent = new Intent(activity, BNavigatorActivity.class);
        // Every argument the navigation manager supplied is copied into the intent, so
        // BNavigatorActivity receives exactly what the manager produced.
        intent.putExtras(args);
        activity.startActivity(intent);
    }
}
