/*
 * Shows and hides a loading panel made of a progress bar and a message inside a container view.
 * show starts a LoadingThread whose ticks go through LoadingHandler to animate dots. stopLoading
 * stops the thread and waits for it, then shows the empty text. Every view change checks that the
 * container is not null, so a loader with no container only runs its thread.
 */
package com.ralderel.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.AppLog;

/**
 * Loading view
 */
public final class PageLoader {

	ProgressBar progressBar;
	TextView messageView;

    View container;
    Activity activity;

	String loadingText;
	String emptyText;

	LoadingThread loadThread;
	/**
	 * A Handler built this way binds to the Looper of the thread that creates the PageLoader, so
	 * that thread needs one.
	 */
	Handler handler = new LoadingHandler(this);

	public PageLoader(Activity activity, View container, String loadingText,
			String emptyText) {
		this.activity = activity;
		this.container = container;
		// A null or empty text falls back to a built-in default.
		this.loadingText = AppUtils.isNullOrEmpty(loadingText) ? "数据加载中"
				: loadingText;
		this.emptyText = AppUtils.isNullOrEmpty(emptyText) ? "数据加载为空！"
				: emptyText;

		if (this.container != null) {
			// The views are looked up only when there is a container, which is why later calls
			// check the container first.
			progressBar = (ProgressBar) container
					.findViewById(R.id.loadpage_prog);
			messageView = (TextView) container.findViewById(R.id.loadpage_txt);
		}
	}
	
	public final RelativeLayout getContainer(){
		// Throws if the container is not a RelativeLayout.
		return (RelativeLayout)this.container;
	}

	public final void setLoadingText(String mixed) {
		loadingText = mixed;

		if (container != null) {
			messageView.setText(mixed);
		}
	}

	public final void show() {
		if (container != null) {
			// A new thread is started only when none is running, so calling show twice does not
			// start a second dot loop.
			if (loadThread == null || !loadThread.running
					|| !loadThread.isAlive()) {
				messageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				container.setVisibility(View.VISIBLE);

				loadThread = new LoadingThread(this);
				loadThread.start();
			}
		}
	}

	/**
	 * The text is also kept in emptyText, so a later stopLoading shows it again.
	 */
	public final void showEmpty(String mixed) {
		emptyText = mixed;

		if (container != null) {
			messageView.setText(mixed);
			messageView.setVisibility(View.VISIBLE);
			container.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	public final void hide() {
		stopLoading();

		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Blocks the caller until the thread ends, which takes at most about one 100 ms sleep.
	 * Afterwards the container stays visible with the empty text.
	 */
	public final void stopLoading() {
		if (loadThread != null) {
			loadThread.running = false;

			// 等待线程结束
			while (loadThread.isAlive()) {
				try {
					loadThread.join();
				} catch (InterruptedException e) {
					AppLog.logException(e);
				}
			}

			loadThread = null;
		}

		if (container != null) {
			messageView.setText(emptyText);
			progressBar.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
		}
	}
}
