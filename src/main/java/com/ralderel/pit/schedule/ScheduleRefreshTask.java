/*
 * Asks the handler to redraw with message 555, then reposts itself 5 ms later, looping until an
 * animation listener removes it.
 */
package com.ralderel.pit.schedule;

//表格刷新任务
final class ScheduleRefreshTask implements Runnable {

	final ScheduleActivity activity;
	
	ScheduleRefreshTask(ScheduleActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void run() {
		this.activity.messageHandler.sendEmptyMessage(555);
		this.activity.messageHandler.postDelayed(this.activity.refreshTask, 5);
	}
}
