/*
 * Positive-button handler of the symptom delete dialog; it posts a message to the activity's
 * handler, with the row index carried as the message's what value.
 */
package com.ralderel.pit.smart;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteSymptomClickListener owner;
	final Integer tag;
	DeleteConfirmListener(DeleteSymptomClickListener owner, Integer tag) {
		this.owner = owner;
		this.tag = tag;
	}
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.handler.obtainMessage(tag.intValue()).sendToTarget();
	}
}
