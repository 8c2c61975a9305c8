package com.ralderel.core.transfer;

/**
 * 下载成功监听器
 *
 */
public interface DownloadSuccessListener {
	/**
     * 下载成功回调方法
     * 
     * @param download 任务实例
     * @param payload 下载结果
     */
    public void onSuccess(FileDownloader download, Object payload);
}
