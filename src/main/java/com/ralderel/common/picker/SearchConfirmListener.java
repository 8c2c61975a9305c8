/*
 * OK handler of the initials prompt. It lower-cases the typed text and scrolls the recipient list
 * to the first Ord that starts with it; an empty entry lands on the first row.
 */
package com.ralderel.common.picker;

import android.content.DialogInterface;

/**
 * 首拼输入窗口确认监听器
 */
final class SearchConfirmListener implements DialogInterface.OnClickListener {

	final RecipientSelectDialog dialog;

	SearchConfirmListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialog.selectByInitial(dialog.searchInput.getText().toString().toLowerCase());
    }
}
