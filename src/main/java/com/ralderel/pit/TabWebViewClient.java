/*
 * When a WebView load fails, replaces the page with a fixed inline HTML message on a white
 * background, loaded as UTF-8 text/html.
 */
package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TabWebViewClient extends WebViewClient {

	final BaseTabBottomActivity activity;
	
	TabWebViewClient(BaseTabBottomActivity pActivity) {
		activity = pActivity;
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.loadData("<HTML><BODY style=\"background-color:#FFF\" >加载数据出错。。。。</BODY></HTML>", "text/html", "utf-8");
	}
}
