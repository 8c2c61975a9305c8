/*
 * Redraws the loading message for a PageLoader on the handler's thread. Each message adds dots,
 * and once the loading thread has stopped it shows the empty text.
 */
package com.ralderel.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LoadingHandler extends Handler {

	final PageLoader loader;

	LoadingHandler(PageLoader pageloader) {
		super();
		loader = pageloader;
	}

	@Override
	public final void handleMessage(Message message) {
		// Nothing is drawn once the activity is missing or finishing.
		if (loader.activity != null && !loader.activity.isFinishing()) {
			String mixed = loader.loadingText;

			// arg1 sets the dot count; with arg1 = 3 the text is loadingText followed by three ".
			// ".
			for (int i = 0; i < message.arg1; i++) {
				mixed = mixed + ". ";
			}

			// A message that arrives after stopLoading shows the empty text instead of dots.
			if (loader.loadThread == null || !loader.loadThread.running) {
				mixed = loader.emptyText;

				if (loader.container != null) {
					loader.progressBar.setVisibility(View.GONE);
				}
			}

			if (loader.container != null) {
				loader.messageView.setText(mixed);
			}
		}
	}
}
