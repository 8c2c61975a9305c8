/*
 * On a pull-to-refresh gesture, stamps the refresh view with the current time and starts a new
 * PersonDetailLoadTask to reload the activity's data in the background.
 */
package com.ralderel.pit.mine;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.k;
import com.ralderel.core.util.DateUtil;

import java.util.Date;

final class PullRefreshListener implements k {
	final PersonDetailActivity activity;

	PullRefreshListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(PullToRefreshBase refreshView) {
		// The pattern gives month, day and time of day but no year.
		String label = "更新于:" + DateUtil.formatDateTime(new Date(), "MM-dd HH:mm:ss");
		refreshView.h().a(label);
		// A new task is created on each pull because an AsyncTask-style task can run only once.
		new PersonDetailLoadTask(activity).execute(new Void[0]);
	}
}
