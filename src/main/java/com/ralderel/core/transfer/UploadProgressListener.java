package com.ralderel.core.transfer;

/**
 * 上传进度监听器
 *
 */
public interface UploadProgressListener {
}
