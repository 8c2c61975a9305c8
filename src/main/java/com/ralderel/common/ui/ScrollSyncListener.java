/*
 * Keeps the summary header aligned with the horizontally scrolled body, realigning only when the
 * scroll is more than 10 pixels away from headerOffset.
 */
package com.ralderel.common.ui;

import com.ralderel.common.view.ExtHorizontalScrollView;
import com.ralderel.common.view.ScrollChangeListener;

final class ScrollSyncListener implements ScrollChangeListener
{
	final SheetSumDetailActivity activity;
	
	ScrollSyncListener(SheetSumDetailActivity hostActivity)
	{
		activity = hostActivity;
	}
	
	@Override
	public boolean onScrolled(ExtHorizontalScrollView view)
	{
		// For example, with headerOffset 100, a scrollX of 115 realigns the header, while 108 does
		// not.
		if (Math.abs(activity.headerOffset - view.getScrollX()) > 10)
		{
			activity.alignHeader(activity.scrollView.getScrollX());
		}
		return false;
	}
}
