/*
 * Shows a small bold white-on-red text badge, either overlaid on an anchor view or standing alone.
 * With an anchor, the constructor moves the anchor into a new FrameLayout that takes its place and
 * index in the parent, then stacks the badge in the same frame, hidden with GONE. For a TabWidget,
 * the frame is instead added inside the tab view at the given index. Without an anchor, the badge
 * gets a rounded background and corner-gravity layout params and is shown at once; every public
 * constructor funnels into the five-argument one.
 */
package com.ralderel.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {

	private Context context;
	private View anchor;
	// 1 = top left, 2 = top right, 3 = bottom left, 4 = bottom right
	private int position;
	private int offset;
	private int badgeColor;
	private int tabIndex;
	private ShapeDrawable backgroundDrawable;
	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;
	private boolean visible;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null, 0);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View anchor, int tabIndex) {
		super(context, attrs, defStyle);
		// get a context reference
		this.context = context;

		// set the anchor view
		this.anchor = anchor;
		this.tabIndex = tabIndex;

		// set default properties
		position = 2;
		// Offset and padding are converted from dp so the badge keeps the same physical size on
		// every screen density; at density 2.0, 5dp becomes 10px.
		offset = dpToPx(5);
		badgeColor = 0xffff0000; // red
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(200);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(200);
		visible = false;
		if (this.anchor != null) {

			View anchorView = this.anchor;

			// get the anchor's layout parameters
			ViewGroup.LayoutParams anchorLayoutParams = anchorView.getLayoutParams();

			// get the anchor's parent view
			ViewParent anchorParent = anchorView.getParent();

			// create a new container view
			FrameLayout container = new FrameLayout(this.context);

			// compatibility case for tabwidgets.
			if (anchorView instanceof TabWidget) {
				// get the tab's view at the given index
				TabWidget tabs = (TabWidget) anchorView;
				// The badge attaches to this single tab view, which replaces the anchor reference,
				// so tabIndex must name an existing tab and that tab view must be a ViewGroup for
				// the cast below.
				anchorView = tabs.getChildTabViewAt(this.tabIndex);

				this.anchor = anchorView;

				((ViewGroup) anchorView).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				this.setVisibility(GONE);

				container.addView(this);
			} else {
				// get the anchor's index within the parent
				int anchorIndex = ((ViewGroup) anchorParent).indexOfChild(anchorView);

				// remove the anchor from its parent
				((ViewGroup) anchorParent).removeView(anchorView);

				// add the container view in its place
				((ViewGroup) anchorParent).addView(container, anchorIndex, anchorLayoutParams);

				// add the anchor view to the container
				container.addView(anchorView);

				// Added after the anchor so it draws on top of it in the frame; it starts GONE and
				// visible stays false, so isShown reports false.
				this.setVisibility(GONE);

				// add the badge to the container
				container.addView(this);

				((ViewGroup) anchorParent).invalidate();
			}
		} else {
			// this is an adhoc badge, no anchor to attach to
			if (getBackground() == null) {
				// A background from a style or XML attribute is kept; only a view with no
				// background gets the generated rounded shape.
				if (backgroundDrawable == null) {
					backgroundDrawable = createBackground();
				}
				setBackgroundDrawable(backgroundDrawable);
			}
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (!(lp instanceof RelativeLayout.LayoutParams)) {
				FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// position was set to 2 above, so this takes the top-right case here: gravity
				// RIGHT|TOP with offset as the top and right margin.
				switch (this.position) {
				case 1:
					frameLp.gravity = Gravity.LEFT | Gravity.TOP;
					frameLp.setMargins(offset, offset, 0, 0);
					break;
				case 2:
					frameLp.gravity = Gravity.RIGHT | Gravity.TOP;
					frameLp.setMargins(0, offset, offset, 0);
					break;
				case 3:
					frameLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
					frameLp.setMargins(offset, 0, 0, offset);
					break;
				case 4:
					frameLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					frameLp.setMargins(0, 0, offset, offset);
					break;
				}
				setLayoutParams(frameLp);
			}
			setVisibility(View.VISIBLE);
			visible = true;
		}
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	public BadgeView(Context context, TabWidget target, int index) {
		this(context, null, android.R.attr.textViewStyle, target, index);
	}

	private ShapeDrawable createBackground() {
		int cornerRadius = dpToPx(8);
		// RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
		// all corners get the same 8dp rounding.
		float[] outerRadii = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius };
		RoundRectShape r = new RoundRectShape(outerRadii, null, null);
		ShapeDrawable bgDrawable = new ShapeDrawable(r);
		bgDrawable.getPaint().setColor(badgeColor);
		return bgDrawable;
	}

	private int dpToPx(int dp) {
		// The float result is truncated by the cast, so fractional pixels are dropped; for
		// example, 5dp at density 1.5 gives 7.5 and becomes 7.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

		return pixels;
	}

	public final void setBadgeColor(int color) {
		this.badgeColor = color;
		// The drawable holds the color it was built with, so a new one is created instead of
		// reusing the old one.
		this.backgroundDrawable = createBackground();
		setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public boolean isShown() {
		return visible;
	}

}
