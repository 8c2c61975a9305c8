// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library).
// A vertical LinearLayout hosting the refreshable view with a label footer below it. With mode
// PULL_FROM_END, a user scroll that stops at the end (reported by the subclass through
// onReachedEnd) calls the listener once until onRefreshComplete. It starts DISABLED: the real
// default, PULL_FROM_START, never refreshes from the end.
// Callers use both the real names and the obfuscated ones (a(h), a(k), j(), o(), h()), so both
// are kept.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The real nested Mode enum; its constants are the obfuscated enum `h`. */
	public static final class Mode {
		public static final h DISABLED = h.DISABLED;
		public static final h PULL_FROM_END = h.PULL_FROM_END;
	}

	/** The loading layout proxy: `a` sets the last-updated label. */
	public static final class LoadingLayout extends TextView {
		LoadingLayout(Context context) {
			super(context);
		}

		public void a(CharSequence label) {
			setText(label);
		}
	}

	private final T refreshableView;
	private final LoadingLayout footer;
	private h mode = h.DISABLED;
	private k listener;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new LoadingLayout(context);
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected final void onReachedEnd() {
		if (mode == h.PULL_FROM_END && listener != null && !refreshing) {
			refreshing = true;
			footer.setVisibility(VISIBLE);
			listener.a(this);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final T j() {
		return refreshableView;
	}

	public final void setMode(h m) {
		mode = m;
	}

	public final void a(h m) {
		setMode(m);
	}

	public final void setOnRefreshListener(k l) {
		listener = l;
	}

	public final void a(k l) {
		setOnRefreshListener(l);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	public final void o() {
		onRefreshComplete();
	}

	public final LoadingLayout h() {
		return footer;
	}
}
