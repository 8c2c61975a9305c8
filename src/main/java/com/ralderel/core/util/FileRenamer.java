/*
 * Upload-success listener that moves the uploaded file to the path in the uploader's payload,
 * creating that path's parent directories first. If the source file no longer exists, it does
 * nothing.
 */
package com.ralderel.core.util;

import com.ralderel.core.transfer.FileUploader;
import com.ralderel.core.transfer.UploadSuccessListener;

import java.io.File;

/**
 * 檔案上傳成功後，將檔案更名放到指定目錄的監聽器
 */
final class FileRenamer implements UploadSuccessListener{

	@Override
	public final void onSuccess(FileUploader uploader) {
		File file = new File(uploader.getFilePath());
		if (file.exists()){
			String newPath = (String) uploader.payload;	
			FileUtil.makeParentDirs(newPath);			
			file.renameTo(new File(newPath));
		}
	}
}
