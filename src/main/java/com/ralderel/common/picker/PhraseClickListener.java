/*
 * Handles clicks on PhraseSelectDialog's category buttons. It moves the highlight to the clicked
 * button, then reloads phrases from the task manager. The call uses the button's tag ("-1" for 全部,
 * otherwise the category name) together with the dialog's mode, and the list is then rebound.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.Button;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

/**
 * 常用语点击监听器
 */
final class PhraseClickListener implements View.OnClickListener {

	final PhraseSelectDialog dialog;

	PhraseClickListener(PhraseSelectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 更换按钮背景为选中样式, 更新相应的常用语列表
	 */
	@Override
	public final void onClick(final View v) {
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categoryNormal));
		dialog.selectedButton = (Button) v;
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categorySelected));

		String buttonText = v.getTag(TagIds.itemData).toString();

		dialog.phrases = dialog.global2.getTaskManager()
				.getMsgTemplates(buttonText, dialog.mode);
		dialog.setupButtons();
	}
}
