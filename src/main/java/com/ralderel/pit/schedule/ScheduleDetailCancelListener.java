/*
 * Dialog button handler that closes its dialog first, then asks the detail activity to cancel the
 * booking.
 */
package com.ralderel.pit.schedule;

import android.content.DialogInterface;

final class ScheduleDetailCancelListener implements
		DialogInterface.OnClickListener {

	final ScheduleDetailActivity activity;
	
	ScheduleDetailCancelListener(ScheduleDetailActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.cancelBooking();
	}
}
