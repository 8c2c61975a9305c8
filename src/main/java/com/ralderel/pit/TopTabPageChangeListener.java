/*
 * Keeps the tab strip in step with swipes. Each time the ViewPager selects a page, it calls the
 * host's slideToTab with that position; scroll state and scroll offsets are ignored.
 */
package com.ralderel.pit;

import android.support.v4.view.ViewPager;

final class TopTabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final TopTabHostActivity activity;
	
	TopTabPageChangeListener(TopTabHostActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.slideToTab(position);
	}

}
