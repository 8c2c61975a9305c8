package com.ralderel.common.keyboard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Inserts the pressed suggestion into the target edit at the caret.
 */
final class PageClickListener implements View.OnClickListener {

	final SuggestPopup owner;

	PageClickListener(SuggestPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		EditText edit = this.owner.targetEdit;
		CharSequence text = ((Button) v).getText();
		int start = Math.max(edit.getSelectionStart(), 0);
		int end = Math.max(edit.getSelectionEnd(), 0);
		edit.getText().replace(Math.min(start, end), Math.max(start, end), text);
	}

}
