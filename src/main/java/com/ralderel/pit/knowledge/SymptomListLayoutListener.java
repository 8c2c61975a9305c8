/*
 * Once tagHandle has been laid out, sets the loading view container's top margin to tagHandle's
 * height so the loading view starts below it.
 */
package com.ralderel.pit.knowledge;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 症状列表布局事件
 * 
 *
 */
final class SymptomListLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final SymptomListActivity activity;

	SymptomListLayoutListener(SymptomListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		// 移除侦听器
		activity.tagHandle.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		// 设置Loading控件的上边距
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.loadingView.getContainer()
				.getLayoutParams();
		// The height is only known after layout; a 48-pixel tagHandle gives a 48-pixel margin.
		params.topMargin = activity.tagHandle.getHeight();
	}

}
