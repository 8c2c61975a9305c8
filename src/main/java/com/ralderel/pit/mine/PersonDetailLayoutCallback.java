/*
 * Supplies the person detail screen's layout when content setup is requested, resolving the layout
 * named person_detail_page through the theme.
 */
package com.ralderel.pit.mine;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class PersonDetailLayoutCallback implements ContentViewInterface {
	
	final PersonDetailActivity activity;
	
	PersonDetailLayoutCallback(PersonDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public final void setupContentView() {
		activity.setContentView(ThemeUtil.getLayoutId(activity, "person_detail_page"));
	}
}
