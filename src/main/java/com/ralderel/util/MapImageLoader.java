/*
 * Fetches a map picture and its companion XML file from the platform into a tenant-specific local
 * folder, downloading only what is missing. requestMap derives local names from the image URL and
 * a reader id, starts up to two downloads and counts them in pendingCount. While that count is
 * above zero, new requests are turned away. When both files are already present, it reports their
 * paths to loadedListener at once.
 */
package com.ralderel.util;

import com.ralderel.core.transfer.DownloadErrorListener;
import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.AppGlobal;

public final class MapImageLoader {
	private String localDir = "";//本地下载地址
	private String remoteBase = "";//远程地址前缀
	LoadFailListener pictureListener;
	PairCallback loadedListener;
    private LoadingListener failureListener;
    private AppGlobal app;
    private FileDownloader downloader;
	private volatile int pendingCount;
    boolean loading;
    String currentKey;//当前传入的请求标记
	private DownloadSuccessListener completeHandler;
	private DownloadErrorListener errorHandler;

	public MapImageLoader(AppGlobal application) {
		this.completeHandler = new SuccessCallback(this);
		this.errorHandler = new FailureCallback(this);
		
		this.app = application;
    	this.downloader = new FileDownloader();
    	this.downloader.setSuccessListener(completeHandler);
    	this.downloader.setErrorListener(errorHandler);
    	this.localDir = this.app.getDataManager().getFilesPath() + "Images/mapfiles_" +  ThemeUtil.tenantId + "/";
    	this.remoteBase = this.app.getDataManager().getPlatformUrl() + "/";
	}
	
	/**
	 * Never goes below zero: the outer check skips the lock when nothing is pending, and the inner
	 * check repeats it under the lock.
	 */
	protected final void decrementPending(){
    	if(this.pendingCount > 0){
    		synchronized (this) {
				if(this.pendingCount > 0){
					this.pendingCount--;
				}
			}
    	}
    }
	public final void setFailureListener(LoadingListener value) {
    	this.failureListener = value;
    }
	public final void setPictureListener(LoadFailListener value) {
    	this.pictureListener = value;
    }
	public final void setLoadedListener(PairCallback value) {
    	this.loadedListener = value;
    }
	String picPath = "";
	String xmlPath = "";
	
	public final void requestMap(String key, String imageUrl, String readerId) {
		// A busy loader or an empty URL only notifies failureListener, when one is set; the
		// request is not kept.
		if (!isIdle() || AppUtils.isNullOrEmpty(imageUrl)) {
			if (this.failureListener != null) {
				this.failureListener.onLoading();
				return;
			}
			return;
		}
		String[] imageStr = HtmlStringUtils.splitFileName(imageUrl);
		this.currentKey = key;
		this.loading = true;
		if (AppUtils.isNullOrEmpty(readerId)) {
			readerId = "";
		}
		// Example: if splitFileName yields plan and png and readerId is 7, the files are
		// plan_pic_7.png and plan_xml_7.xml.
		String imageFileName = imageStr[0] + "_pic_" + readerId + (AppUtils.isNullOrEmpty(imageStr[1]) ? "" : "." + imageStr[1]);
		String xmlFileName = imageStr[0] + "_xml_" + readerId + ".xml";
		this.picPath = this.localDir + imageFileName;
		this.xmlPath = this.localDir + xmlFileName;
		String mapXmlUrl = "";
		if (!FileUtil.pathExists(this.picPath)) { //原图不存在，下载
			// Older pictures with the same stem, whatever their reader id, are removed before the
			// new download.
			FileUtil.deleteFiles(this.localDir, imageStr[0] + "_pic_", false, false);
			this.pendingCount++;
			this.downloader.download(this.remoteBase + imageUrl, this.picPath);	
		}
		if(!FileUtil.pathExists(this.xmlPath)){
			// The XML URL replaces the extension, or ".xml" is appended when the last dot is
			// missing or sits in a folder name: maps/plan.png gives maps/plan.xml, and
			// maps/v1.2/plan gives maps/v1.2/plan.xml.
			int imageIndex = imageUrl.lastIndexOf(".");
			if (imageIndex == -1 || imageIndex < imageUrl.lastIndexOf("/")) {
				mapXmlUrl = imageUrl + ".xml";
			} else {
				mapXmlUrl = imageUrl.substring(0, imageIndex) + ".xml";
			}
			FileUtil.deleteFiles(this.localDir, imageStr[0] + "_xml_", false, false);
			this.pendingCount++;
			this.downloader.download(this.remoteBase + mapXmlUrl, this.xmlPath);
		}
    	// The result is reported here only when no download was started.
    	if (this.pendingCount == 0 && this.loadedListener != null) {
    	    this.loadedListener.onResult(this.xmlPath, this.picPath);
    	}
	}
	protected final boolean isIdle() {
        boolean flag;
        synchronized (this) {
            flag = this.pendingCount <= 0;
        }
        return flag;
    }
}
