package com.ralderel.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationUtil {
	private static final long DURATION = 300;

	/** Slides vertically from the view's place by offset pixels. */
	public static Animation slideTo(int offset) {
		Animation animation = new TranslateAnimation(0, 0, 0, offset);
		animation.setDuration(DURATION);
		return animation;
	}

	/** Slides vertically from offset pixels back to the view's place. */
	public static Animation slideBack(int offset) {
		Animation animation = new TranslateAnimation(0, 0, offset, 0);
		animation.setDuration(DURATION);
		return animation;
	}

	/** The next page comes in from the right. */
	public static Animation nextInAnimation() {
		return horizontal(1.0F, 0F);
	}

	/** The current page leaves to the left. */
	public static Animation nextOutAnimation() {
		return horizontal(0F, -1.0F);
	}

	/** The previous page comes in from the left. */
	public static Animation previousInAnimation() {
		return horizontal(-1.0F, 0F);
	}

	/** The current page leaves to the right. */
	public static Animation previousOutAnimation() {
		return horizontal(0F, 1.0F);
	}

	/** The front side turns in: it grows from its vertical centre line after the other side turned away. */
	public static Animation frontInAnimation() {
		return flip(0F, 1.0F, DURATION);
	}

	/** The front side turns away: it shrinks to its vertical centre line. */
	public static Animation frontOutAnimation() {
		return flip(1.0F, 0F, 0);
	}

	public static Animation backInAnimation() {
		return flip(0F, 1.0F, DURATION);
	}

	public static Animation backOutAnimation() {
		return flip(1.0F, 0F, 0);
	}

	private static Animation horizontal(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0F, Animation.RELATIVE_TO_PARENT, 0F);
		animation.setDuration(DURATION);
		return animation;
	}

	private static Animation flip(float fromX, float toX, long startOffset) {
		Animation animation = new ScaleAnimation(fromX, toX, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(DURATION);
		animation.setStartOffset(startOffset);
		return animation;
	}
}
