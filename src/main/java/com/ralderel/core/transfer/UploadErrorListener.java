package com.ralderel.core.transfer;

/**
 * 上传出错监听器
 *
 */
public interface UploadErrorListener {
}
