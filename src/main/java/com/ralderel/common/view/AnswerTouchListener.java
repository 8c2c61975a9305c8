/*
 * Handles touches on a sheet item's additional-text field, reading and writing state held in the
 * owning ValSheetDetailItemView. For multi-select answer types it loads the options once through
 * the callback, builds a multi-choice dialog, caches it on the view and shows it. The dialog's
 * boxes are pre-checked from the current field text. Every other answer type hands the touch to
 * the callback's onTextTouch. MultiChoiceItemListener and MultiChoiceConfirmListener then handle
 * what the dialog reports.
 */
package com.ralderel.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.ralderel.common.util.CommonConfig;

import android.app.AlertDialog;

final class AnswerTouchListener implements View.OnTouchListener {
	final ValSheetDetailItemView detailView;

	AnswerTouchListener(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Read-only items ignore touches, except BarText: bindItem always marks BarText read-only,
		// but its touches still go to onTextTouch.
		if (this.detailView.readOnly && !"BarText".equals(this.detailView.answerType)) {
			return false;
		}

		if ("MultiSel".equals(this.detailView.answerType) || "MultiSel_T".equals(this.detailView.answerType)) {
			// optionsLoaded is set before the load, so a null or empty result leaves dialog null,
			// and the else-if makes every later touch return early until bindItem resets the flag.
			if (!this.detailView.optionsLoaded) {
				this.detailView.optionsLoaded = true;
				this.detailView.options = this.detailView.callback.loadOptions(this.detailView.itemCode);
				if (this.detailView.options == null || this.detailView.options.size() == 0) {
					return false;
				}
				String[] itemNames = new String[this.detailView.options.size()];
				for (int i = 0; i < this.detailView.options.size(); i++) {
					itemNames[i] = this.detailView.options.get(i).get("Name");
				}
				if ("SingleSel".equals(this.detailView.answerType) || "TextSel".equals(this.detailView.answerType)) {
					this.detailView.dialog = new AlertDialog.Builder(this.detailView.context)
					.setIcon(CommonConfig.getLogoDrawable(this.detailView.context)).setTitle(ValSheetDetailItemView.ellipsize(this.detailView.itemName))
					.setItems(itemNames, new ItemChoiceListener(this.detailView)).setNegativeButton("退出", null).setPositiveButton("清空", new ClearChoiceListener(this.detailView)).create();
				} else {
					this.detailView.checkedStates = new boolean[this.detailView.options.size()];

					boolean isTmp = "MultiSel_T".equals(this.detailView.answerType)
					|| "TextMulSel".equals(this.detailView.answerType);
					// Wrapping both the saved list and each candidate in commas makes matching
					// whole-entry: for text "A,C" the search string is ",A,C,", so ",C," matches
					// but an option "AC" (",AC,") does not.
					String selectedNames = "," + this.detailView.additionalText.getText().toString() + ",";

					for (int checkedCounter = 0; checkedCounter < this.detailView.options.size(); checkedCounter++) {
						String item;
						if (isTmp) {
							item = "," + this.detailView.options.get(checkedCounter).get("Name") + ",";
						} else {
							item = "," + this.detailView.options.get(checkedCounter).get("Code") + ",";
						}
						this.detailView.checkedStates[checkedCounter] = selectedNames.contains(item);
					}

					this.detailView.dialog = new AlertDialog.Builder(this.detailView.context).setIcon(CommonConfig.getLogoDrawable(this.detailView.context)).setTitle(ValSheetDetailItemView.ellipsize(this.detailView.itemName))
					.setMultiChoiceItems(itemNames, this.detailView.checkedStates, new MultiChoiceItemListener(this.detailView)).setPositiveButton("确定", new MultiChoiceConfirmListener(this.detailView)).create();
				}
			} else if (this.detailView.optionsLoaded && this.detailView.dialog == null) {
				return false;
			}
			this.detailView.dialog.show();
		} else {
			this.detailView.callback.onTextTouch(this.detailView.itemIndex, this.detailView.answerType,
					this.detailView.additionalText);
		}
		// Returning false leaves the touch unconsumed, so the EditText still handles it normally.
		return false;
	}
}
