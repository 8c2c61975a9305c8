/*
 * Dialog choice handler that makes the chosen contact current. It reads ID and Name from the
 * activity's cursor at the chosen index, stores them in the app, puts the name in the title and
 * refreshes the current tab.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class PersonContactSelectListener implements
		DialogInterface.OnClickListener {

	final PersonActivity activity;
	
	PersonContactSelectListener(PersonActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog's index is used as the cursor position, so the dialog list must follow this
		// cursor's row order.
		activity.cursor.moveToPosition(which);
		String contactId = activity.cursor.getString(activity.cursor.getColumnIndex("ID"));
		String contactName = activity.cursor.getString(activity.cursor.getColumnIndex("Name"));
		activity.app.setAccountId(contactId);
		activity.app.setAccountName(contactName);
		activity.titleText.setText("联系人【" + contactName + "】");
		activity.refreshCurrentTab();
		dialog.dismiss();
	}	
}
