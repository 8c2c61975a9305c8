package com.ralderel.common.picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Letter strip: the touched height picks one of 28 slots (0 search box, 1-26 A-Z, 27 "#").
 */
final class IndexTouchListener implements View.OnTouchListener {

	final RecipientSelectDialog dialog;
	private int lastIndex = -1;

	IndexTouchListener(RecipientSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		int action = event.getAction();
		if (v.getHeight() > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			int index = Math.max(0, Math.min(27, (int) (event.getY() / v.getHeight() * 28)));
			// A slide jumps once per slot it enters.
			if (action == MotionEvent.ACTION_DOWN || index != lastIndex) {
				lastIndex = index;
				dialog.jumpToIndex(index);
			}
		}
		return true;
	}
}
