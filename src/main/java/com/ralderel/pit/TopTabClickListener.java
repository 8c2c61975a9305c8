/*
 * Tab header click handler. It finds the tab index from the view's tag, and only when that index
 * differs from currentIndex does it move the pager and highlight the tab.
 */
package com.ralderel.pit;

import android.view.View;

final class TopTabClickListener implements View.OnClickListener {
	final TopTabHostActivity activity;
	TopTabClickListener(TopTabHostActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int index = this.activity.indexOfTab(view.getTag().toString());
		if ( this.activity.currentIndex != index)
		{
			this.activity.viewPager.setCurrentItem(index);
			this.activity.highlightTab(index);
		}
	}
}
