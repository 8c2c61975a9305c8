/*
 * Finishes the library main activity when a dialog button wired to this listener is pressed,
 * whichever button it is.
 */
package com.ralderel.pit.knowledge;

import android.content.DialogInterface;

final class LibMainExitListener implements DialogInterface.OnClickListener {
	final LibMainActivity activity;

	LibMainExitListener(LibMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
