/*
 * Measures the tag panel once after its first layout, then fixes its height and stores how far it
 * can animate.
 */
package com.ralderel.pit;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralderel.util.ThemeUtil;

final class QryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BaseQryActivity activity;
	
	QryLayoutListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Removed first so that the resize below does not run this listener again.
		activity.tagsPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int labelHeight = activity.tagLayout.getHeight();
		int dragHeight = activity.tagsPanel.getHeight() - ThemeUtil.dipToPx(activity, 10.0F);
		// Example: a 300px panel, 10dip converting to 20px, and a 100px label give dragHeight 280
		// and animateHeight 180; 180 goes into the panel's tag.
		int animateHeight = dragHeight - labelHeight;
		activity.tagsPanel.setTag(animateHeight);
		activity.tagsPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dragHeight));
	}
}
