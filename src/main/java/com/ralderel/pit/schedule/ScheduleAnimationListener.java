/*
 * While an animation on the schedule grid runs, booking is blocked through bookingPending and
 * refreshTask keeps redrawing; both are undone when it ends.
 */
package com.ralderel.pit.schedule;

import android.view.animation.Animation;

//动画监听，动画期间禁用预约并刷新界面
final class ScheduleAnimationListener implements Animation.AnimationListener {

	final ScheduleActivity activity;
	
	ScheduleAnimationListener(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onAnimationStart(Animation animation) {
		//日子滚动时，禁用预约
		this.activity.bookingPending = true;
		// Removing before posting keeps a single refresh chain if the animation starts again.
		this.activity.messageHandler.removeCallbacks(this.activity.refreshTask);
		this.activity.messageHandler.post(this.activity.refreshTask);
	}

	public final void onAnimationEnd(Animation animation) {
		this.activity.bookingPending = false;
		// This stops the loop in which ScheduleRefreshTask reposts itself every 5 ms.
		this.activity.messageHandler.removeCallbacks(this.activity.refreshTask);
	}

	public final void onAnimationRepeat(Animation animation) {
		
	}
}
