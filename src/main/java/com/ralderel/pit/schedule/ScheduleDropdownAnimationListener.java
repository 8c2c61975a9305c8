/*
 * Uses the same booking block and refresh loop as the grid animation listener. When the animation
 * ends, it also opens deptPopup as a drop-down below a stored anchor.
 */
package com.ralderel.pit.schedule;

import android.view.View;
import android.view.animation.Animation;

import com.ralderel.pitcqflzx.R;

// 动画监听，结束后显示下拉弹出窗口
final class ScheduleDropdownAnimationListener implements
		Animation.AnimationListener {

	final ScheduleActivity activity;
	
	ScheduleDropdownAnimationListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public void onAnimationStart(Animation animation) {
		this.activity.bookingPending = true;
		this.activity.messageHandler.removeCallbacks(this.activity.refreshTask);
		this.activity.messageHandler.post(this.activity.refreshTask);
	}

	public void onAnimationEnd(Animation animation) {
		this.activity.bookingPending = false;
		// The anchor view and the vertical offset (under the app_name key) must already be in
		// popupContainer's tags; a missing offset makes the Integer unboxing throw.
		View anchor = (View)this.activity.popupContainer.getTag();
		Integer y = (Integer)this.activity.popupContainer.getTag(R.string.app_name);
		this.activity.deptPopup.showAsDropDown(anchor, 0, y);
		
		// The refresh loop is stopped only after the popup is shown.
		this.activity.messageHandler.removeCallbacks(this.activity.refreshTask);
	}

	public void onAnimationRepeat(Animation animation) {
		
	}
}
