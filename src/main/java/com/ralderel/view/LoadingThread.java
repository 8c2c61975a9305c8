package com.ralderel.view;

/**
 * Sends a dot count to the loader's handler every 100 ms until running is cleared.
 */
public final class LoadingThread extends Thread {

	private int dotCount = 1;
	/**
	 * Cleared by PageLoader.stopLoading to end the loop.
	 */
	public boolean running = true;

    final PageLoader loader;

	protected LoadingThread(PageLoader pageloader) {
		super();
		loader = pageloader;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				loader.handler
						.obtainMessage(1, dotCount++, 0).sendToTarget();
				// Counts cycle from 1 to 6: after 6 is sent the count reaches 7 and goes back to
				// 1.
				dotCount = dotCount >= 7 ? 1 : dotCount;
				// An interrupt is ignored, so only the running flag ends the loop.
				sleep(100L);
			} catch (InterruptedException interruptedexception) {
			}
		}
	}
}
