/*
 * Opens the option dialog when the choice button shown for TextSel and TextMulSel items is
 * clicked, unless the item is read-only. On first use it loads options through the callback and
 * builds one of two dialogs: a single-choice list for TextSel, or a multi-choice list pre-checked
 * from the field text. The dialog is cached on the view, so later clicks reuse it until bindItem
 * clears it.
 */
package com.ralderel.common.view;

import android.app.AlertDialog;
import android.view.View;

import com.ralderel.common.util.CommonConfig;

final class ChoiceButtonClickListener implements View.OnClickListener {
	final ValSheetDetailItemView detailView;

	ChoiceButtonClickListener(final ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(final View v) {
		if (!this.detailView.readOnly) {
			if (!this.detailView.optionsLoaded) {
				this.detailView.optionsLoaded = true;
				this.detailView.options = this.detailView.callback.loadOptions(this.detailView.itemCode);
				if (this.detailView.options == null || this.detailView.options.size() == 0) {
					return;
				}
				String[] itemNames = new String[this.detailView.options.size()];
				for (int i = 0; i < this.detailView.options.size(); i++) {
					itemNames[i] = this.detailView.options.get(i).get("Name");
				}
				// Tapping a row runs ItemChoiceListener with the row index. The negative button
				// has no listener and only dismisses the dialog; the positive button clears the
				// answer through ClearChoiceListener.
				if ("SingleSel".equals(this.detailView.answerType) || "TextSel".equals(this.detailView.answerType)) {
					this.detailView.dialog = new AlertDialog.Builder(this.detailView.context).setIcon(CommonConfig.getLogoDrawable(this.detailView.context)).setTitle(ValSheetDetailItemView.ellipsize(this.detailView.itemName))
					.setItems(itemNames, new ItemChoiceListener(this.detailView)).setNegativeButton("退出", null).setPositiveButton("清空", new ClearChoiceListener(this.detailView)).create();
				} else {
					this.detailView.checkedStates = new boolean[this.detailView.options.size()];

					boolean isTmp = "MultiSel_T".equals(this.detailView.answerType)
					|| "TextMulSel".equals(this.detailView.answerType);
					// For TextMulSel, option names are matched against the field text, each
					// wrapped in commas so that one name cannot match inside another.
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

					this.detailView.dialog = new AlertDialog.Builder(this.detailView.context)
					.setIcon(CommonConfig.getLogoDrawable(this.detailView.context)).setTitle(ValSheetDetailItemView.ellipsize(this.detailView.itemName))
					.setMultiChoiceItems(itemNames, this.detailView.checkedStates, new MultiChoiceItemListener(this.detailView)).setPositiveButton("确定", new MultiChoiceConfirmListener(this.detailView)).create();
				}
			} else if (this.detailView.optionsLoaded && this.detailView.dialog == null) {
				return;
			}
			this.detailView.dialog.show();
		}
	}
}
