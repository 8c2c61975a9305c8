package com.ralderel.common.keyboard;

import android.view.View;

import com.ralderel.common.ViewIds;

/**
 * First, previous, next and last page buttons; a page holds pageButtons.size() items.
 */
final class NavClickListener implements View.OnClickListener {

	final SuggestPopup owner;

	NavClickListener(SuggestPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		int size = this.owner.pageButtons.size();
		int count = this.owner.items.size();
		if (size == 0) {
			return;
		}
		if (v == this.owner.prevButton) {
			this.owner.showPage(Math.max(0, this.owner.page - size));
		} else if (v == this.owner.nextButton) {
			if (this.owner.page + size < count) {
				this.owner.showPage(this.owner.page + size);
			}
		} else if (v.getId() == ViewIds.btn_last) {
			this.owner.showPage(count > 0 ? (count - 1) / size * size : 0);
		} else if (v.getId() == ViewIds.btn_first) {
			this.owner.showPage(0);
		}
	}

}
