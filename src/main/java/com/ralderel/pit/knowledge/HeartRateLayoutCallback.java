/*
 * Sets the heart-rate screen's content view, looking up the "heartdetail_page" layout id by name
 * through ThemeUtil.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.ui.ContentViewInterface;
import com.ralderel.util.ThemeUtil;

final class HeartRateLayoutCallback implements ContentViewInterface {
	final HeartRateActivity activity;

	HeartRateLayoutCallback(HeartRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void setupContentView() {
		activity.setContentView(ThemeUtil.getLayoutId(activity, "heartdetail_page"));
	}
}
