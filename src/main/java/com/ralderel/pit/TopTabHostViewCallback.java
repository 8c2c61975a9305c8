/*
 * Gives TopTabHostActivity its content view by looking up the themed layout named toptabhost
 * through ThemeUtil, so the theme picks the actual resource.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class TopTabHostViewCallback implements ContentViewInterface {
	final TopTabHostActivity activity;
	TopTabHostViewCallback(TopTabHostActivity activity){
		this.activity = activity;
	}

	@Override
	public final void setupContentView() {
		activity.setContentView(ThemeUtil.getLayoutId(activity,
				"toptabhost"));
	}
}
