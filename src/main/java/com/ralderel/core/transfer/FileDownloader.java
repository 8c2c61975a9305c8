/*
 * Holds the listeners, the cancel flag and the last response code for downloads. Each download
 * starts on a new thread running a DownloadTask, whose messages return through the DownloadHandler
 * built here to the listeners. It also encodes the last path segment of a URL before that URL is
 * opened.
 */
package com.ralderel.core.transfer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FileDownloader {
	
	// 取消下载标记
	boolean cancelled;
	// 下载请求的HTTP响应码
	public int responseCode;
	public Object payload;
	/**
	 * Created along with the object, so it binds to the Looper of the thread that constructs the
	 * FileDownloader, and that thread must have one.
	 */
	DownloadHandler handler = new DownloadHandler(this);
	
	DownloadStartListener startListener;
	DownloadProgressListener progressListener;
	DownloadSuccessListener successListener;
	DownloadErrorListener errorListener;
	DownloadCancelListener cancelListener;

	/**
	 * 取消下载
	 */
	public final void cancel() {
		// Only sets the flag; the running task sees it at its next read and then sends the cancel
		// message.
		cancelled = true;
	}
	
	/**
	 * 设置下载取消监听器
	 * 
	 * @param cancelListener 下载取消监听器对象
	 */
	public final void setCancelListener(DownloadCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * 设置下载完成监听器
	 * 
	 * @param successListener 下载完成监听器对象
	 */
	public final void setSuccessListener(DownloadSuccessListener successListener) {
		this.successListener = successListener;
	}
	
	/**
	 * 设置下载开始监听器
	 * 
	 * @param startListener 下载开始监听器对象
	 */
	public final void setStartListener(DownloadStartListener startListener) {
		this.startListener = startListener;
	}
	
	/**
	 * 设置下载出错监听器
	 * 
	 * @param errorListener 下载出错监听器对象
	 */
	public final void setErrorListener(DownloadErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	
	/**
	 * 设置下载进度监听器
	 * 
	 * @param progressListener 下载进度监听器对象
	 */
	public final void setProgressListener(DownloadProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param fromUrl 下载文件地址
	 * @param localPath 下载到本地路径
	 */
	public final void download(String fromUrl, String localPath) {
		// 为下载任务设置相关参数
		cancelled = false;
		// 创建并执行下载任务
		Thread thread = new Thread(new DownloadTask(this, fromUrl, localPath));
		// Each call clears the flag and starts another thread, and concurrent downloads share the
		// same flag, listeners and responseCode.
		thread.start();
	}	

	/**
	 * 将URL编码
	 * 
	 * @param url 路径地址
	 * @return 最后一个"/"之后部分经过编码的地址
	 */
	public static String encodeUrl(String url) {
		int index = url.lastIndexOf("/");
		if (index > 0) {
			try {
				String tmp = url.substring(0, index + 1) + encodeFileName(url.substring(index + 1));
				url = tmp;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 编码地址中的文件名：空格为%20，名中已有的%XX转义保持不变
	 */
	public static String encodeFileName(String name) throws UnsupportedEncodingException {
		// URLEncoder turns a space into '+' and '%' into '%25', while a literal '+' becomes '%2B',
		// so the replace only affects spaces. The regex then undoes '%25' in front of two hex
		// digits, so "a%41" comes back unchanged.
		return URLEncoder.encode(name, "utf-8").replace("+", "%20").replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
	}

}
