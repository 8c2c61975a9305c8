package com.ralderel.view;

import android.os.Handler;
import android.os.Message;

/**
 * Applies a move step from LineMoveRunnable to the hot-click view's image matrix on the handler's
 * thread.
 */
final class TranslateHandler extends Handler {

	final HotClickView hotClickView;

	TranslateHandler(HotClickView hotclickview) {
		super();
		hotClickView = hotclickview;
	}

	@Override
	public final void handleMessage(Message message) {
		// obj must be a Float array of length two holding the x and y offsets; message.what is not
		// checked.
		Float afloat[] = (Float[]) message.obj;
		hotClickView.imageMatrix.postTranslate(
				afloat[0].floatValue(), afloat[1].floatValue());
		// Redraws the view so the moved matrix shows.
		hotClickView.invalidate();
	}
}
