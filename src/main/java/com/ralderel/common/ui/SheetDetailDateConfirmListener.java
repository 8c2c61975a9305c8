/*
 * Dialog button listener that sets the date given at construction as the business time, whichever
 * button was pressed.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

import java.util.Date;

final class SheetDetailDateConfirmListener implements DialogInterface.OnClickListener {
	private final SheetDetailActivity activity;
	private final Date date;
	
	SheetDetailDateConfirmListener(SheetDetailActivity activity, Date date) {
		this.activity = activity;
		this.date = date;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setBizTimeValue(date);
	}
}
