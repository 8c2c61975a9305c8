/*
 * Handles clicks on RecipientSelectDialog's role buttons. It clears the select-all box, moves the
 * highlight to the clicked button and fetches users for the button's tag (a role name, or "-1" for
 * all). It then rebinds the list, so the select-all box no longer stands for the rows just
 * replaced.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.Button;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

/**
 * 收信人对话框按钮监听器
 */
final class RecipientButtonListener implements View.OnClickListener {

	final RecipientSelectDialog dialog;

	RecipientButtonListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 更换按钮背景为选中样式, 更新相应的收信人列表
	 */
	@Override
	public final void onClick(final View v) {
		dialog.allCheckBox.setChecked(false);
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categoryNormal));
		dialog.selectedButton = (Button) v;
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categorySelected));

		String buttonText = v.getTag(TagIds.itemData).toString();

		dialog.recipients = dialog.global.getTaskManager()
				.getUserList(buttonText);
		dialog.setupButtons();
	}
}
