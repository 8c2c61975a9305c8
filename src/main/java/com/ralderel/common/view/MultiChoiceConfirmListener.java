/*
 * On confirming the multi-choice dialog, joins the checked options into a comma-separated list and
 * sums their scores. It writes the list into the additional text and saves both through the
 * callback. Names are joined for MultiSel_T and TextMulSel and codes otherwise, which is the same
 * field the dialog builders match against.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

import com.ralderel.core.util.AppUtils;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
	final ValSheetDetailItemView detailView;

	MultiChoiceConfirmListener(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		ValSheetDetailItemView dv = this.detailView;
		String selectedNames = "";
		double k = 0;
		String separator = "";

		boolean isTmp = "MultiSel_T".equals(dv.answerType) || "TextMulSel".equals(dv.answerType);
		// Example: options with codes A, B, C and Values "2", "" and "3", with boxes 0 and 2
		// checked, give "A,C" and score 5. The separator is set only after the first pick, so the
		// list has no leading comma.
		for (int checkedCounter = 0; checkedCounter < dv.options.size(); checkedCounter++) {
			if (dv.checkedStates[checkedCounter]) {
				if (isTmp) {
					selectedNames += separator + dv.options.get(checkedCounter).get("Name");
				} else {
					selectedNames += separator + dv.options.get(checkedCounter).get("Code");
				}
				String score = dv.options.get(checkedCounter).get("Value");
				if (!AppUtils.isNullOrEmpty(score)) {
					k += Double.valueOf(score);
				}
				separator = ",";
			}
		}

		boolean bound = this.detailView.bound;
		this.detailView.bound = false;
		this.detailView.additionalText.setText(selectedNames);
		this.detailView.bound = bound;
		this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "0", k, "", selectedNames, "0");
	}
}
