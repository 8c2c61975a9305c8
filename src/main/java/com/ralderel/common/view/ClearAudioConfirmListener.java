/*
 * Confirming a re-recording on an Audio or Video item empties its additional text without
 * triggering DetailTextWatcher. It then saves an empty answer through the callback and shows the
 * empty-media icon, the same icon bindItem shows for empty text.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;

import com.ralderel.common.DrawableIds;

final class ClearAudioConfirmListener implements DialogInterface.OnClickListener {
	final ImageLongClickListener parentListener;

	ClearAudioConfirmListener(ImageLongClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ValSheetDetailItemView detailView = parentListener.detailView;
		boolean bound = detailView.bound;
		detailView.bound = false;
		detailView.additionalText.setText("");
		detailView.bound = bound;
		detailView.callback.saveItemAnswer(detailView.itemIndex, "0", 0, "", "", "0");
		detailView.imageView.setImageResource(DrawableIds.mediaEmpty);
	}
}
