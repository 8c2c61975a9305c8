/*
 * Feeds the views in the activity's pages list to a ViewPager, adding each page view to the
 * container at index 0 when it is shown and removing it by position when it is dropped.
 */
package com.ralderel.pit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity activity;
	
	GuidePagerAdapter(GuideActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) activity.pages.get(position));
	}

	@Override
	public final int getCount() {
		return activity.pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) activity.pages.get(position), 0);
		// The page view itself is returned as the key object, which is why isViewFromObject can
		// compare by identity.
		return activity.pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
