package com.ralderel.common.view;

import java.util.Date;

/**
 * Result of a DateTimePickerDialog. For a single value start and end are the same Date.
 */
public interface PickerCallback {

	void onPicked(DateTimePickerDialog dlg, Date start, Date end);

	void onCancel(DateTimePickerDialog dlg);
}
