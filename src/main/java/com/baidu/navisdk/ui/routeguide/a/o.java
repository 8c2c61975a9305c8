/*
 * Handles the first button of dialog x in c.i() by opening the system location-source settings
 * screen through the controller's activity.
 */
package com.baidu.navisdk.ui.routeguide.a;

import android.content.Intent;
import android.provider.Settings;

import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.ralderel.pitcqflzx.R;

/**
 * gps设置点击监听
 */
class o implements OnNaviClickListener {
    final c a;

    o(c controller) {
        a = controller;
    }
    
    @Override
    public void onClick() {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            a.e.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e.toString());
            TipTool.onCreateToastDialog(a.f, JarUtils
                    .getResources().getString(R.id.bindinfo_lbl));
        }
    }
}
