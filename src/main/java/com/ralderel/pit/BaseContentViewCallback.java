/*
 * Gives a BaseActivity its content view by looking up the themed layout named pub_frame through
 * ThemeUtil, so the theme picks the actual resource.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class BaseContentViewCallback implements ContentViewInterface {
	final BaseActivity activity;
	BaseContentViewCallback(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public final void setupContentView() {
		activity.setContentView(ThemeUtil.getLayoutId(activity.activity, "pub_frame"));
	}

}
