/*
 * When a is called, builds a label from a fixed prefix and the current month-day
 * hour:minute:second time and passes it to refreshView.h().a. It then starts a new QryLoadTask for
 * the activity.
 */
package com.ralderel.pit;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.k;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

final class QryRefreshListener implements k {
	final BaseQryActivity activity;
	
	QryRefreshListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void a(PullToRefreshBase refreshView) {
		String label = "更新于:" + DateUtil.formatDateTime(new Date(), "MM-dd HH:mm:ss");
		refreshView.h().a(label);
		QryLoadTask loadTask = new QryLoadTask(activity);
		loadTask.execute(new Void[0]);
	}
}
