package com.ralderel.core.transfer;

/**
 * 上传成功监听器
 *
 */
public interface UploadSuccessListener {
	/**
     * 上传成功回调方法
     * 
     * @param upload Upload实例
     */
    public void onSuccess(FileUploader upload);
}
