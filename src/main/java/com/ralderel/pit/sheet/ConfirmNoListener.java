package com.ralderel.pit.sheet;

import android.content.DialogInterface;

/**
 * "No" on the confirmation for saving someone else's sheet: closes the dialog without saving.
 */
final class ConfirmNoListener implements DialogInterface.OnClickListener {
final DocSheetDetailActivity activity;

ConfirmNoListener(DocSheetDetailActivity activity) {
	super();
	this.activity = activity;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
}

}
