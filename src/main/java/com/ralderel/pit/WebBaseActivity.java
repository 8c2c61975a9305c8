/*
 * Abstract base for screens that show HTML in a WebView. bindEvents calls the perform hook, then
 * gets the DataLoader and a per-tenant image folder. renderIntro turns a JSON object into an image
 * plus intro-text snippet and shows it through loadHtml. When the image is not on disk and
 * downloading is allowed, it starts a FileDownloader whose WebLoadCallback gets the same WebView
 * and object. onStop dismisses any dialog still open.
 */
package com.ralderel.pit;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.util.DataLoader;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.ThemeUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Web视图基础组件
 */
public abstract class WebBaseActivity extends BaseActivity {

    /**
     * Http请求接口
     */
    protected DataLoader requestManager;
    /**
     * Set in bindEvents as app dir + tenant id + "/SymptomImages/". It ends with a slash, so file
     * names are appended directly.
     */
    protected String imageDir;
    /**
     * Dismissed in onStop if set.
     */
    protected AlertDialog dialog;
    
    /**
     * Web页面事件回调函数
     */
    protected WebViewClient webViewClient = new WebBaseErrorClient(this);
    
    /**
     * 自动加载/是否延迟加载网页内容，默认自动加载
     */
    protected boolean autoLoad = true;
    
    public void loadHtml(WebView webView, String html)
 {
	 // Nothing happens for a null WebView. The text gets HTML line breaks, is wrapped as a page
	 // and loaded with no base URL.
	 if (webView != null) {
		 webView
		 .loadDataWithBaseURL(null,
				 HtmlStringUtils.wrapHtml(HtmlStringUtils
						 .toHtmlLineBreaks(html)),
						 "text/html", "utf-8", null);
	 }
 }
 
    
    /**
     * 显示图片和介绍文字；本地没有图片且允许下载时，下载图片后回调
     */
    protected final void renderIntro(JSONObject object, boolean autoDownload, WebView webView)
    {
      // The placeholder text is used when the object is null or its "Introduce" value is empty.
      String intro = "暂无相关内容！";
      if (object != null)
      {
        intro = object.optString("Introduce");
        if (HtmlStringUtils.isNullOrEmpty(intro))
          intro = "暂无相关内容！";
      }
      String imagePath = object != null ? object.optString("ImagePath") : "";
      String imageSrc;
      if (!HtmlStringUtils.isNullOrEmpty(imagePath))
      {
        // The local file name is the part after the last slash; for example, "img/sym/a.png" maps
        // to imageDir + "a.png". A path with no slash keeps its whole value.
        int i = imagePath.lastIndexOf("/");
        String localPath = this.imageDir + imagePath.substring(i + 1, imagePath.length());
        if (new File(localPath).exists())
        {
          imageSrc = "file://" + localPath;
        }
        else
        {
          if (autoDownload)
          {
            String downloadPath = object.optString("ImagePath");
            if (!HtmlStringUtils.isNullOrEmpty(downloadPath))
            {
              int j = downloadPath.lastIndexOf("/");
              String targetPath = this.imageDir + downloadPath.substring(j + 1, downloadPath.length());
              // Downloads only if the target file is still missing and autoDownload is true. This
              // call always renders with an empty image, whatever happens.
              if (!new File(targetPath).exists())
              {
                String fileName = downloadPath.substring(j + 1, downloadPath.length());
                FileDownloader localFileDownloader = new FileDownloader();
                localFileDownloader.payload = new Object[] { object, fileName };
                String url = !(downloadPath.toLowerCase().startsWith("http://") || downloadPath.toLowerCase().startsWith("https://")) ? this.app.getDataManager().getPlatformUrl() + downloadPath : downloadPath;
                // The payload holds the object and the file name, and the success callback gets
                // this WebView and the object.
                localFileDownloader.setSuccessListener(new WebLoadCallback(this, webView, object));
                localFileDownloader.download(url, this.imageDir + fileName);
              }
            }
          }
          imageSrc = "";
        }
      }
      else
      {
        imageSrc = "";
      }
      // Image source and intro text are both HTML-encoded before being inserted. The image is a
      // fixed 100×100 box floated left of the text.
      StringBuffer localStringBuffer = new StringBuffer(); 
      localStringBuffer.append("<IMG");
      localStringBuffer.append(" src=\"");
      localStringBuffer.append(TextUtils.htmlEncode(imageSrc));
      localStringBuffer.append("\" width=\"100\"");
      localStringBuffer.append(" height=\"100\"");
      localStringBuffer.append(" style=\"float:left;margin-right:5px;\"");
      localStringBuffer.append("/>");
      localStringBuffer.append("<SPAN style=\"margin-left:30px;\">");
      localStringBuffer.append(TextUtils.htmlEncode(intro));
      localStringBuffer.append("</SPAN>");
      loadHtml(webView,localStringBuffer.toString());
    }

	
    @Override
    protected void bindEvents() {
        // perform runs before requestManager and imageDir are assigned here, so an override that
        // needs them sees their earlier values.
        super.bindEvents();
        this.perform();
        this.requestManager = DataLoader.getInstance(this.app);
        this.imageDir = this.app.getAppDir() + CommonConfig.tenantId + "/SymptomImages/";
    }
    
    /**
     * 调用服务或者内容加载
     */
    protected void perform() {
    }

    @Override
    protected void onStop() {
        // Dismisses an open dialog before the screen stops.
        if(this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onStop();
    }
}
