/*
 * Forwards a click on a view inside a ValAttachmentView to the owner's listener, passing the view
 * and its String tag stored under TagIds.attachmentValue.
 */
package com.ralderel.common.view;

import android.view.View;

import com.ralderel.common.TagIds;

final class AttachmentClickListener implements View.OnClickListener {
	final ValAttachmentView owner;
	
	AttachmentClickListener(ValAttachmentView valAttachmentView) {
		this.owner = valAttachmentView;
	}
	
	@Override
	public final void onClick(View v) {
		if(owner.listener != null) {
			owner.listener.onAttachmentAction(owner, v, (String)v.getTag(TagIds.attachmentValue));
		}
	}
}
