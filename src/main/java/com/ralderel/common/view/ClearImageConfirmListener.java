/*
 * Confirming image removal on an Image or ImageEdit item leaves clearing of the stored answer to
 * the callback's clearItem and only resets the view to the empty-media icon.
 */
package com.ralderel.common.view;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.ralderel.common.DrawableIds;

final class ClearImageConfirmListener implements DialogInterface.OnClickListener {
	final ImageLongClickListener parentListener;

	ClearImageConfirmListener(ImageLongClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SheetItemCallback callback = this.parentListener.detailView.callback;
		ImageView imageView = this.parentListener.detailView.imageView;
		int itemIndex = this.parentListener.detailView.itemIndex;
		callback.clearItem(itemIndex);
		imageView.setImageResource(DrawableIds.mediaEmpty);
	}
}
