/*
 * Callback for an attachment action, given the attachment view, clicked view and attachment id.
 */
package com.ralderel.common.view;

import android.view.View;

public interface AttachmentActionListener {

	void onAttachmentAction(ValAttachmentView attachmentView, View view, String attachmentId);
}
