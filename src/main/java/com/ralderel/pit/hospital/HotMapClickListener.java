/*
 * Loads the page whose id is carried as the clicked view's tag, forwarding it to
 * HotMapActivity.loadPage.
 */
package com.ralderel.pit.hospital;

import android.view.View;

/**
 * 热点点击事件监听器
 */
final class HotMapClickListener implements View.OnClickListener {
    final HotMapActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    HotMapClickListener(HotMapActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    @Override
    public final void onClick(View view) {
        // The tag must be a String set on the hot-spot view; any other type makes this cast throw,
        // and a missing tag passes null on.
        String hotId = (String)view.getTag();
        // 装载页面
        activity.loadPage(hotId);
    }
}
