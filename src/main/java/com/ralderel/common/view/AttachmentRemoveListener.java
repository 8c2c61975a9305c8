/*
 * Click handler that removes the attachment named by the clicked view's TagIds.fileName tag from
 * the owning ValAttachmentView's attachments, then redraws it with refresh.
 */
package com.ralderel.common.view;

import android.view.View;

import com.ralderel.common.TagIds;

final class AttachmentRemoveListener implements View.OnClickListener {
	final ValAttachmentView attachmentView;

	AttachmentRemoveListener(ValAttachmentView attachmentView) {
		this.attachmentView = attachmentView;
	}

	@Override
	public final void onClick(View view) {
		String fileName = (String) view.getTag(TagIds.fileName);
		this.attachmentView.attachments.remove(fileName);
		this.attachmentView.refresh();
	}
}
