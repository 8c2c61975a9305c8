/*
 * Keeps link navigation inside the plugin's web view and ties the activity's progress indicator to
 * page loads. On a load error it swaps in a local error page.
 */
package com.ralderel.common.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HtmlWebViewClient extends WebViewClient
{
    final HtmlPluginActivity activity;

    HtmlWebViewClient(HtmlPluginActivity activity){
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url){
        view.loadUrl(url);// 在html网页的a标签中点击的链接都会有这个事件响应，所以此时重新加载页面。
        // Returning true tells WebView the app has handled the URL itself, so no external browser
        // is opened.
        return true;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        view.loadData(HtmlPluginActivity.errorPage(), "text/html", "UTF-8");// 加载本地错误页面
    }

    public void onPageFinished(WebView view, String url){
        activity.hideProgress();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon){
        activity.showProgress("正在加载中...");
    }
}
