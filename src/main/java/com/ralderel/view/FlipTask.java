package com.ralderel.view;

import java.util.TimerTask;

/**
 * A Timer tick that asks the flipper to advance one page.
 */
final class FlipTask extends TimerTask {

	final VFlipperView flipperView;

	FlipTask(VFlipperView vflipperview) {
		super();
		flipperView = vflipperview;
	}

	@Override
	public final void run() {
		// Runs on the Timer thread, so it posts message 3 for the handler to run showNext on the
		// handler's thread.
		flipperView.handler.sendEmptyMessage(3);
	}
}
