package com.ralderel.common.ui;

import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.PickerCallback;

import java.util.Date;

final class SheetDetailDateCallback implements PickerCallback {
	private final SheetDetailActivity activity;
	
	SheetDetailDateCallback(SheetDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The dialog tag picks the target. BizTime sets the business time; any other tag goes with the
	 * date to formatByType for the current item. selectedTime is not used.
	 */
	@Override
	public void onPicked(DateTimePickerDialog dialog, Date selectedDate,
			Date selectedTime) {
		if ("BizTime".equals((String) dialog.tag)) {
			activity.setBizTime(selectedDate);
		} else {
			activity.itemCallback.setItemText(activity.clickedPosition,
				SheetDetailActivity.formatByType((String) dialog.tag, selectedDate));
		}
	}
	
	@Override
	public void onCancel(DateTimePickerDialog dialog) {
		// Clearing leaves BizTime untouched and empties only item fields.
		if (!"BizTime".equals((String) dialog.tag)) {
			activity.itemCallback.setItemText(activity.clickedPosition, "");
		}
	}
}
