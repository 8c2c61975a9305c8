/*
 * Handles clicks on FormSelectDialog's category buttons. It moves the highlight from the previous
 * button to the clicked one, then requeries the form list. The clicked button's tag is the
 * category value ("-1" for 全部), and the dialog's parentCode and rootCode stay as they are. The
 * list is then rebound.
 */
package com.ralderel.common.picker;

import android.view.View;
import android.widget.Button;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.TagIds;

/**
 * 表单按钮监听器
 */
final class FormButtonListener implements View.OnClickListener {

	final FormSelectDialog dialog;

	FormButtonListener(FormSelectDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 更换按钮背景为选中样式, 更新相应的表单列表
	 */
	@Override
	public final void onClick(final View v) {
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categoryNormal));
		dialog.selectedButton = (Button) v;
		dialog.selectedButton.setBackgroundDrawable(dialog.resources
				.getDrawable(DrawableIds.categorySelected));

		String buttonText = v.getTag(TagIds.itemData).toString();

		dialog.items = dialog.queryItems(buttonText, dialog.parentCode, dialog.rootCode);
		dialog.setupButtons();
	}
}
