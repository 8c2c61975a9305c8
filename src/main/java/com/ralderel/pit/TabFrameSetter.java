/*
 * When setupContentView is called, sets the activity's content view to the layout named
 * "pub_frame", which ThemeUtil.getLayoutId resolves.
 */
package com.ralderel.pit;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class TabFrameSetter implements ContentViewInterface {
	
	final BaseTabBottomActivity activity;
	
	TabFrameSetter(BaseTabBottomActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void setupContentView() {
		activity.setContentView(ThemeUtil.getLayoutId(activity, "pub_frame"));
	}
}
