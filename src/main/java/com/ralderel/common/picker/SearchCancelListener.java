package com.ralderel.common.picker;

import android.content.DialogInterface;

/**
 * 首拼输入窗口取消监听器
 */
final class SearchCancelListener implements DialogInterface.OnClickListener {

	final RecipientSelectDialog dialog;

	SearchCancelListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.dismiss();
	}
}
