/*
 * Download listener that, when a file download succeeds, clears the given WebView and asks
 * WebBaseActivity to render the intro from the stored JSON.
 */
package com.ralderel.pit;

import android.webkit.WebView;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

import org.json.JSONObject;

final class WebLoadCallback implements DownloadSuccessListener {
	final WebBaseActivity activity;
	
	final WebView webView;
	final JSONObject json;
	
	WebLoadCallback(WebBaseActivity activity, WebView webView, JSONObject json){
		this.activity = activity;
		this.webView = webView;
		this.json = json;
	}

	@Override
	public void onSuccess(FileDownloader downloader,
			Object params) {

		// The WebView is cleared first, so the old page is gone before renderIntro draws into this
		// WebView.
		this.webView.clearView();
    	// The JSON object and WebView are the ones captured when the listener was created, not
    	// values taken from the downloader or params.
    	this.activity.renderIntro(this.json, false, this.webView);
	}
}
