/*
 * WebView client for WebBaseActivity that replaces the page with HtmlStringUtils.errorHtml when
 * loading reports an error. The error code, description and URL are not used.
 */
package com.ralderel.pit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.util.HtmlStringUtils;

final class WebBaseErrorClient extends WebViewClient {
	final WebBaseActivity activity;
    WebBaseErrorClient(WebBaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.loadData(HtmlStringUtils.errorHtml(), "text/html", "utf-8");
	}
}
