package com.ralderel.core.transfer;

/**
 * 上传开始监听器
 *
 */
public interface UploadStartListener {
}
