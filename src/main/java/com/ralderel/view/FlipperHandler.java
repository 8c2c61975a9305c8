package com.ralderel.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ralderel.util.AppLog;

/**
 * Turns flip messages into page moves on the thread of the VFlipperView's handler, and shuts the
 * slideshow down once its activity is closing.
 */
final class FlipperHandler extends Handler {

	final VFlipperView flipperView;

	FlipperHandler(VFlipperView vflipperview) {
		super();
		flipperView = vflipperview;
	}

	@Override
	public final void handleMessage(Message message) {
		// The flipper's context must be an Activity, or this cast throws.
		if (((Activity) flipperView.context).isFinishing()) {
			AppLog.logDebug("Activity is Finished!");
			flipperView.stopAutoFlip();
		} else {
			// Message 3 moves forward and 4 moves back; other codes are ignored.
			if (message.what == 3)
				flipperView.showNext();
			else if (message.what == 4)
				flipperView.showPrevious();
		}
	}
}
