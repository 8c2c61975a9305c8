/*
 * Forwards each change of an item's additional text to the callback's setItemText, but only while
 * the view's bound flag is true. Code that sets the text programmatically clears bound first, so
 * those writes are not reported again here.
 */
package com.ralderel.common.view;

import android.text.Editable;
import android.text.TextWatcher;

final class DetailTextWatcher implements TextWatcher {
	final ValSheetDetailItemView detailView;

	DetailTextWatcher(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (this.detailView.bound) {
			this.detailView.callback.setItemText(this.detailView.itemIndex, this.detailView.additionalText.getText()
					.toString());
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int i, int j, int k) {
	}
}
