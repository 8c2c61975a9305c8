package com.ralderel.core.transfer;

/**
 * 下载开始监听器
 *
 */
public interface DownloadStartListener {
	/**
     * 下载开始回调方法
     * 
     */
    public void onStart();
}
