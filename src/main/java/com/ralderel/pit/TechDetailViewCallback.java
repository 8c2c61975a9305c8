/*
 * Sets TechDetailActivity's content to the fixed deptdetail_page layout, not a themed layout
 * looked up by name.
 */
package com.ralderel.pit;

import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ContentViewInterface;

final class TechDetailViewCallback implements ContentViewInterface
{
	final TechDetailActivity activity;
	TechDetailViewCallback(TechDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public final void setupContentView() {
		activity.setContentView(R.layout.deptdetail_page);
	}

}
