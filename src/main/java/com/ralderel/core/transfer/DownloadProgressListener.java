package com.ralderel.core.transfer;

/**
 * 下载进度监听器
 *
 */
public interface DownloadProgressListener {
	/**
     * 下载进度回调方法
     * 
     * @param progress 当前进度百分比
     * @param current 当前反馈时刻已下载数量
     * @param total 总共需要下载的数量
     */
    public void onProgress(int progress, int current, int total);
}
