/*
 * Refreshes the person screen's current tab whenever the selected tab changes. The tab id is not
 * used.
 */
package com.ralderel.pit.mine;

import android.widget.TabHost;

final class PersonTabChangeListener implements TabHost.OnTabChangeListener {
	
	final PersonActivity activity;
	
	PersonTabChangeListener(PersonActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		activity.refreshCurrentTab();
	}
}
