/*
 * Switching tabs stores the tab id as the activity's current type, rebuilds its adapter, then
 * reloads, so the reload fills the adapter for the new type.
 */
package com.ralderel.pit.mine;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	final PersonDetailActivity activity;

	TabChangeListener(PersonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		activity.currentType = tabId;
		activity.setupAdapter();
		activity.reload();
	}
}
