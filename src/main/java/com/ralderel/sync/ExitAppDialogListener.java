/*
 * When the OK button of the data-cleared notice is pressed, this listener dismisses the notice. It
 * then dispatches a BusMessage built from 6 and "HospMain_ExitApp" through the navigator, which it
 * reaches via the parent listener's owner.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

import com.ralderel.core.response.BusMessage;

final class ExitAppDialogListener implements DialogInterface.OnClickListener {

	final ClearDataDialogListener parentListener;

	ExitAppDialogListener(ClearDataDialogListener listener) {
		parentListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BusMessage message = new BusMessage(6, "HospMain_ExitApp", "");
		parentListener.owner.app.getNavigator().dispatch(message);
	}
}
