/*
 * Forwards page selections from a ViewPager to GuideActivity.selectPage with the new page index,
 * and ignores the scroll and scroll-state callbacks.
 */
package com.ralderel.pit;

import android.support.v4.view.ViewPager;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;
	
	GuidePageChangeListener(GuideActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int arg0) {
		GuideActivity.selectPage(activity, arg0);
	}
}
