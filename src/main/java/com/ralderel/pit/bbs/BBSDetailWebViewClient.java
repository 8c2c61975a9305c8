/*
 * Ties the detail page's WebView to its activity: progress shows while a page loads and hides when
 * loading finishes, and a load error swaps in error HTML.
 */
package com.ralderel.pit.bbs;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.util.HtmlStringUtils;

final class BBSDetailWebViewClient extends WebViewClient {

	final BBSDetailActivity activity;

	BBSDetailWebViewClient(BBSDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.hideProgress();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgress("正在加载中...");
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Loads the error page into the same view, which fires onPageStarted and onPageFinished
		// again, so progress is shown and then hidden.
		view.loadData(HtmlStringUtils.errorHtml(), "text/html", "UTF-8");
	}
}
