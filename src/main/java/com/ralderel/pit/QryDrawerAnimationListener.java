/*
 * Tracks the tag drawer's animation. autoLoad is false while the animation runs. When it ends, the
 * handle icon is set from the Boolean expanded flag stored in the handle's tag.
 */
package com.ralderel.pit;

import android.view.animation.Animation;

import com.ralderel.util.ThemeUtil;

final class QryDrawerAnimationListener implements Animation.AnimationListener {
	final BaseQryActivity activity;
	
	QryDrawerAnimationListener(BaseQryActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		activity.autoLoad = false;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.autoLoad = true;
		// The handle's tag must already hold a Boolean, because unboxing a null tag throws.
		boolean expanded = (Boolean) activity.tagHandle.getTag();
		activity.tagHandle.setImageResource(ThemeUtil.getDrawableId(activity, expanded ? "pic_drawer_open"
				: "pic_drawer_close"));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
