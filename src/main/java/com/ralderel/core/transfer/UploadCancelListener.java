package com.ralderel.core.transfer;

/**
 * 上传取消监听器
 *
 */
public interface UploadCancelListener {
}
