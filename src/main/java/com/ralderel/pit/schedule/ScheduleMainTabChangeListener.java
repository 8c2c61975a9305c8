/*
 * Calls perform on the main activity only when the tab named "BOOK" is selected. Switching to any
 * other tab does nothing.
 */
package com.ralderel.pit.schedule;

import android.widget.TabHost;

/**
 * 标签切换事件监听器.
 */
final class ScheduleMainTabChangeListener implements TabHost.OnTabChangeListener {

    final ScheduleMainActivity activity;

    ScheduleMainTabChangeListener(ScheduleMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabName) {
        if ("BOOK".equals(tabName)) {
            activity.perform();
        }
    }
}
