/*
 * Saves a Bool item's answer when its check box is clicked. Checked stores answer "1" with the
 * score taken from the first option's Value; unchecked stores "0" with score 0.
 */
package com.ralderel.common.view;

import android.view.View;

import com.ralderel.core.util.AppUtils;

final class CheckBoxClickListener implements View.OnClickListener {
	final ValSheetDetailItemView detailView;

	CheckBoxClickListener(final ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(final View v) {
		if (this.detailView.checkBox.isChecked()) {
			if (!this.detailView.optionsLoaded) {
				this.detailView.options = this.detailView.callback.loadOptions(this.detailView.itemCode);
			}
			// The score stays 0 when there are no options or the Value is empty; a non-numeric
			// Value makes Double.valueOf throw.
			double score = 0;
			if (this.detailView.options != null && detailView.options.size() > 0) {
				String temp = detailView.options.get(0).get("Value");
				if (!AppUtils.isNullOrEmpty(temp)) {
					score = Double.valueOf(temp);
				}
			}
			this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "1", score, "", "", "0");
		} else {
			this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "0", 0, "", "", "0");
		}
	}
}
