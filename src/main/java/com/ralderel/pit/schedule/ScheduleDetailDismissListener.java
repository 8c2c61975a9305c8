/*
 * Dialog button handler whose only action is to dismiss the dialog it belongs to.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

final class ScheduleDetailDismissListener implements
		DialogInterface.OnClickListener {

	final ScheduleDetailActivity activity;
	
	ScheduleDetailDismissListener(ScheduleDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
