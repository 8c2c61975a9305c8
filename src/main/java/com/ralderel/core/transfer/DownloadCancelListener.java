package com.ralderel.core.transfer;

/**
 * 下载取消监听器
 *
 */
public interface DownloadCancelListener {
	/**
     * 下载取消回调方法
     * 
     */
    public void onCancel();
}
