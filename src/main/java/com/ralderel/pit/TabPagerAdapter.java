/*
 * ViewPager adapter that pages over TopTabHostActivity.tabItems. It takes each page view from
 * getTabView and uses the view itself as the page key.
 */
package com.ralderel.pit;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class TabPagerAdapter extends PagerAdapter {
	
	final TopTabHostActivity activity;
	
	TabPagerAdapter(TopTabHostActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		View view = this.activity.getTabView(position);
		if ( view != null )
		{
			container.removeView(view);
		}
	}

	@Override
	public int getCount() {
		return this.activity.tabItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View tabView = this.activity.getTabView(position);
		if ( tabView != null )
		{
			container.addView(tabView, 0);
		}
		
		// Returns null when getTabView has no view; isViewFromObject then matches no view for that
		// position.
		return tabView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
