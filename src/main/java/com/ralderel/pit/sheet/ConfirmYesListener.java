package com.ralderel.pit.sheet;

import android.content.DialogInterface;

/**
 * "Yes" on the confirmation for saving someone else's sheet: saves it.
 */
final class ConfirmYesListener implements DialogInterface.OnClickListener {
final DocSheetDetailActivity activity;

ConfirmYesListener(DocSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	activity.startSave();
}

}
