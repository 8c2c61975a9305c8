/*
 * Animation listener for the welcome effect. When the fade and zoom ends, it sets the decoded
 * bitmap on welcomeImage; the start and repeat events are ignored.
 */
package com.ralderel.pit;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {
	final WelComeActivity activity;
	final Bitmap bitmap;
	WelcomeAnimationListener(WelComeActivity activity, Bitmap bitmap){
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The bitmap is set only after the 500 ms effect, so the old image is the one that fades
		// and grows while it runs.
		this.activity.welcomeImage.setImageBitmap(bitmap);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
