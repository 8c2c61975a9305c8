package com.ralderel.common.keyboard;

import android.view.View;
import android.widget.Button;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

/**
 * Handles a tab click for SuggestPopup. It marks the clicked tab selected and the previous one
 * normal, reloads items from the provider for the keyword and the tab's code, and shows the first
 * page.
 */
final class TabClickListener implements View.OnClickListener {

	final SuggestPopup owner;
	
	TabClickListener(SuggestPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.selectedTab != null) {
			this.owner.selectedTab.setBackgroundDrawable(this.owner.resources.getDrawable(DrawableIds.tab_normal));
		}
		this.owner.selectedTab = (Button) v;
		if (this.owner.selectedTab != null) {
			this.owner.selectedTab.setBackgroundDrawable(this.owner.resources.getDrawable(DrawableIds.tab_selected));
			// The code tag set in search; toString needs it non-null.
			String tag = v.getTag(TagIds.tag_code).toString();
			this.owner.items.clear();
			if (this.owner.provider != null) {
				this.owner.items.addAll(this.owner.provider.getItems(this.owner.keyword, tag));
			}
			// Starts again at item 0 for the new tab.
			this.owner.showPage(0);
		}
	}

}
