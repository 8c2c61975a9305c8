/*
 * Receives the map key check result for the route screen and, on failure, turns navigation off and
 * tells the user.
 */
package com.ralderel.pit.hospital;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.ralderel.common.picker.AlertDialogs;

/**
 * 授权监听器
 */
final class KeyAuthListener implements LBSAuthManagerListener {

    final HospRouteLineActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    KeyAuthListener(HospRouteLineActivity activ) {
        activity = activ;
    }

    // ==========================================================================
    // 接口方法

    /**
     * 鉴权回调
     */
    @Override
    public final void onAuthResult(int status, String msg) {
        // Any status other than 0 counts as failure; on success nothing changes, leaving enabled
        // as the engine listener set it.
        if (0 != status) {
            // enabled is static, so clearing it stops RouteChildClickListener from starting
            // navigation on any route screen.
            HospRouteLineActivity.enabled = false;
            AlertDialogs.showToast(activity, "Key 校验失败！");
        }
    }
}
