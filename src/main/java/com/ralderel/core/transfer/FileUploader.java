/*
 * Starts each upload on a new thread running an UploadTask. It keeps the state that the task and
 * the UploadHandler read: the local path, the remote folder and the success listener, which
 * receives this object when the upload succeeds.
 */
package com.ralderel.core.transfer;

public final class FileUploader {
	
	UploadHandler handler = new UploadHandler(this);
	
	UploadStartListener startListener;
	UploadProgressListener progressListener;
	UploadSuccessListener successListener;
	UploadErrorListener errorListener;
	UploadCancelListener cancelListener;
	
	// 要上传的文件路径
	private String filePath;
	// 上传到远程服务器路径
	String remotePath;
	
	public Object payload;

	public final String getFilePath() {
		return filePath;
	}
	
	/**
	 * 设置上传完成监听器
	 * 
	 * @param successListener 上传完成监听器对象
	 */
	public final void setSuccessListener(UploadSuccessListener successListener) {
		this.successListener = successListener;
	}

	/**
	 * 上传文件
	 * 
	 * @param url 上传服务接口地址
	 * @param filePath 文件路径
	 * @param path 上传到远程服务器的路径
	 * @param fileName 上传到远程服务器的文件名称，如果为null，则默认为文件路径的文件名称
	 */
	public final void upload(String url, String filePath, String path, String fileName) {
		this.filePath = filePath;
		// Stored raw here; the task later replaces it with the same path ending in '/'.
		this.remotePath = path;
		
		Thread thread = new Thread(new UploadTask(this, filePath, url, path, fileName));
		thread.start();
	}
}
