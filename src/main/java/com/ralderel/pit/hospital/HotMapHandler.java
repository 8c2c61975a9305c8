/*
 * Handles messages posted to the hot map activity: a message with what 100 carries a DataRecord,
 * which is put into an intent as the HotArea extra to open HotMapDetailActivity.
 */
package com.ralderel.pit.hospital;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralderel.ui.DataRecord;

/**
 * 自定义点击热点事件处理器
 */
final class HotMapHandler extends Handler {

    final HotMapActivity activity;

    // ==========================================================================
    /////////////////////////////////
    // 构造方法

    HotMapHandler(HotMapActivity activ) {
        super();
        activity = activ;
    }

    // ==========================================================================
    // 公共方法

    /**
     * 消息处理
     */
    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive once the activity is finishing are dropped, so no detail page opens
        // over a closing screen; any other what code is ignored.
        if (!activity.isFinishing() && msg.what == 100) {
            DataRecord dr = (DataRecord)msg.obj;
            // 跳转至详细信息页
            Intent intent = new Intent(activity, HotMapDetailActivity.class);
            intent.putExtra("HotArea", dr);
            activity.startActivity(intent);
        }
    }
}
