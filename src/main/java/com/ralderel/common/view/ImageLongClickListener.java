/*
 * Long-pressing an item's image asks for confirmation before clearing it. Audio and Video items
 * use ClearAudioConfirmListener, and Image and ImageEdit items use ClearImageConfirmListener.
 * Other types and read-only items are left alone.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;
import android.view.View;

import com.ralderel.common.picker.AlertDialogs;

final class ImageLongClickListener implements View.OnLongClickListener {
	final ValSheetDetailItemView detailView;

	ImageLongClickListener(final ValSheetDetailItemView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final boolean onLongClick(final View v) {
		if (!this.detailView.readOnly) {
			DialogInterface.OnClickListener listener;
			String promptMessage;
			if ("Audio".equals(this.detailView.answerType) || "Video".equals(this.detailView.answerType)) {
				promptMessage = "确认重新录制吗?";
				listener = new ClearAudioConfirmListener(this);
			} else if ("Image".equals(this.detailView.answerType) || "ImageEdit".equals(this.detailView.answerType)) {
				promptMessage = "确认清空图片吗?";
				listener = new ClearImageConfirmListener(this);
			} else {
				return false;
			}
			final String finalPromptMessage = promptMessage;
			AlertDialogs.createYesNoDialog(this.detailView.context, finalPromptMessage, listener, null).show();
			// Returning true consumes the long press, so the ordinary click handler does not also
			// fire when the finger lifts.
			return true;

		}
		return false;
	}
}
