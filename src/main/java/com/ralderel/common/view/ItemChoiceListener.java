/*
 * Handles a choice in the single-choice option dialog, writing the chosen option into the item's
 * fields and saving it through the callback. A which of -1 clears the answer; any other value
 * indexes options, which were built in the same order as the dialog rows.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;
import android.view.View;

import com.ralderel.core.util.AppUtils;

import java.util.HashMap;

final class ItemChoiceListener implements DialogInterface.OnClickListener {
	final ValSheetDetailItemView detailView;

	ItemChoiceListener(ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		double k = 0;
		if (arg1 == -1) { // -1 clears the answer
			this.detailView.choiceText.setText("");
			boolean bound = this.detailView.bound;
			this.detailView.bound = false;
			this.detailView.additionalText.setText("");
			this.detailView.bound = bound;
			this.detailView.additionalText.setVisibility(View.GONE);
			this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "0", 0, "", "", "");
		} else {
			HashMap<String, String> option = this.detailView.options.get(arg1);
			String score = option.get("Value");
			// The score comes from the option's Value and stays 0 when that is empty; non-numeric
			// text makes Double.valueOf throw.
			if (!AppUtils.isNullOrEmpty(score)) {
				k = Double.valueOf(score);
			}

			// TextSel puts the option name into the additional text and saves it as the additional
			// value. SingleSel instead shows the name in the choice text and saves the option
			// code. It also shows the additional field only when NeedAdditon is "1" and prefills
			// it with AdditionalTpl.
			if ("TextSel".equals(this.detailView.answerType)) {
				boolean bound = this.detailView.bound;
				this.detailView.bound = false;
				this.detailView.additionalText.setText(option.get("Name"));
				this.detailView.bound = bound;
				this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, "0", k, "", option.get("Name"), "0");
			} else {
				this.detailView.choiceText.setText(option.get("Name"));
				String needAdd = option.get("NeedAdditon");
				if ("1".equals(needAdd)) {
					this.detailView.additionalText.setVisibility(View.VISIBLE);
				} else {
					this.detailView.additionalText.setVisibility(View.GONE);
				}
				boolean bound = this.detailView.bound;
				this.detailView.bound = false;
				this.detailView.additionalText.setText(option.get("AdditionalTpl"));
				this.detailView.bound = bound;
				this.detailView.callback.saveItemAnswer(this.detailView.itemIndex, option.get("Code"), k,
						option.get("Name"), option.get("AdditionalTpl"), option.get("NeedAdditon"));
			}
		}
	}
}
