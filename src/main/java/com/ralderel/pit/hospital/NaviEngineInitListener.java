/*
 * Marks navigation as available once the navigation engine finishes initialising; the start and
 * failure callbacks do nothing.
 */
package com.ralderel.pit.hospital;

/**
 * 导航引擎初始化监听器
 */
final class NaviEngineInitListener implements com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener {
    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    NaviEngineInitListener(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    @Override
    public final void engineInitFail() {

    }

    @Override
    public final void engineInitStart() {

    }

    @Override
    public final void engineInitSuccess() {
        // KeyAuthListener sets this same static flag to false on a failed key check, so the order
        // of the two callbacks decides the final value.
        HospRouteLineActivity.enabled = true;
    }
}
