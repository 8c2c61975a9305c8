package com.ralderel.core.transfer;

/**
 * 下载出错监听器
 *
 */
public interface DownloadErrorListener {
	/**
     * 下载出错回调方法
     * 
     * @param download 任务实例
     * @param ex 出错的Exception对象
     */
    public void onError(FileDownloader download, Exception ex);
}
