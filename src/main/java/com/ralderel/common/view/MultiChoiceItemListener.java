/*
 * Records each box toggle into the view's checkedStates, which the dialog builders fill initially
 * and MultiChoiceConfirmListener reads on confirm.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

final class MultiChoiceItemListener implements
DialogInterface.OnMultiChoiceClickListener {
	final ValSheetDetailItemView detailView;
	MultiChoiceItemListener(ValSheetDetailItemView detailView){
		this.detailView = detailView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		this.detailView.checkedStates[which] = isChecked;
	}
}
