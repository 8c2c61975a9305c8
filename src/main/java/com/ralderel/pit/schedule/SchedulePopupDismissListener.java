package com.ralderel.pit.schedule;

import android.widget.PopupWindow;

//弹出窗口关闭监听
final class SchedulePopupDismissListener implements
		PopupWindow.OnDismissListener {

	final ScheduleActivity activity;
	
	SchedulePopupDismissListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	/**
	 * Closing the department popup triggers the activity's perform step.
	 */
	public final void onDismiss() {
		this.activity.perform();
	}
}
