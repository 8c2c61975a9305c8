/*
 * Clears a selection answer from its option dialog: empties the choice text and the additional
 * text, hides the additional text and saves answer "0" with score 0.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;
import android.view.View;

final class ClearChoiceListener implements DialogInterface.OnClickListener {
	final ValSheetDetailItemView detailView;

	ClearChoiceListener(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		this.detailView.choiceText.setText("");
		// bound is switched off around setText so that DetailTextWatcher does not also send the
		// emptied text to setItemText.
		boolean bound = this.detailView.bound;
		this.detailView.bound = false;
		this.detailView.additionalText.setText("");
		this.detailView.bound = bound;
		this.detailView.additionalText.setVisibility(View.GONE);
		this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "0", 0,
				"", "", "");
	}
}
