/*
 * File helpers for formatting sizes, deleting recursively, creating parent directories and copying
 * files. scanFiles walks a directory tree and uploads each file with a FileRenamer attached, so
 * after a successful upload the file is moved to a path without the download folder. Empty
 * directories are deleted on the way, except one named for the current year and month.
 */
package com.ralderel.core.util;

import com.ralderel.core.transfer.FileUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil{
	
	/**
	 * 返回准确度不错的檔案大小
	 */
	public static String formatSize(long size){
		// Below 1024 bytes the size is shown in B without decimals, below 1024*1024 in KB,
		// otherwise in MB. The fraction is two truncated hundredths, zero-padded, e.g. 1536 gives
		// 100*512/1024 = 50, so "1.50KB", and 1050000 gives "1.00MB".
		String unit = "KB";
		int div = 1024;
		if (size >= 1024 * 1024){
			unit = "MB";
			div = 1024 * 1024;
		}else if (size < 1024){
			unit = "B";
			div = 1;
		}
		String decimal = "";
		if (div > 1){
			long hundredths = 100 * (size % div) / div;
			decimal = (hundredths < 10 ? "0" : "") + hundredths;
			if (decimal == ""){
				decimal = "0";
			}
			decimal = "." + decimal;
		}
		return (size / div) + decimal + unit;
	}

	public static void deleteRecursive(File file){
		if (file.exists()){
			if (file.isDirectory()){
				File[] files = file.listFiles();
				for (File f : files){
					deleteRecursive(f);
				}
			}
			file.delete();
		}
	}

	/**
	 * 建立指定路徑檔案的母目錄,檔案不會被建立
	 */
	public static void makeParentDirs(String path){
		// Cuts at the last '/' and keeps it, e.g. "/a/b/c.txt" gives "/a/b/". A path with no
		// slash, or only a leading one, creates nothing.
		int p = path.lastIndexOf("/");
		if (p > 0){
			path = path.substring(0, p + 1);
			File file = new File(path);
			if (!file.exists()){
				file.mkdirs(); //建立所有不存在的母目錄
			}
		}
	}
	
	public static void copyFile(String fromFile, String toFile) throws IOException {
		makeParentDirs(toFile);
		InputStream inputStream = new FileInputStream(fromFile);
		File of = new File(toFile);
		// An existing target is deleted before copying in 1 KB chunks.
		if (of.exists()) {
			of.delete();
		}
		FileOutputStream fileOutputStream = new FileOutputStream(toFile);
		byte[] buf = new byte[1024];
		int len;
		while ((len = inputStream.read(buf)) > 0) {
			fileOutputStream.write(buf, 0, len);
		}
		fileOutputStream.flush();
		fileOutputStream.close();
		inputStream.close();
	}

	//遞迴函數，將dir目錄下的所有檔案上傳到指定server，並刪除空目錄
	public static void scanFiles(String serverUrl, String filter, String downloadDir, File dir) {		
		if(dir.exists()){	
			if(dir.isDirectory()){
				if(dir.list().length==0){//是空目录，删除它
					// The current year-month directory is kept even when empty, e.g. a folder
					// named for the current month in yyyyMM form.
					if(!dir.getName().equals(DateUtil.currentYearMonth())){//防止删除当月目录
						dir.delete();
					}
				}
				else{
					File[] files = dir.listFiles();
					for(File file : files){//继续向下查找
						scanFiles(serverUrl, filter, downloadDir, file);
					}				
				}
			} else{
				FileUploader uploader = new FileUploader();
				uploader.setSuccessListener(new FileRenamer());
				String filePath = dir.getAbsolutePath();
				// Every "/"+downloadDir segment is removed, e.g. "/x/dl/y/f.txt" with downloadDir
				// "dl" becomes "/x/y/f.txt", where FileRenamer moves the file after upload.
				String dstPath = filePath.replace("/"+ downloadDir, "") ;
				uploader.payload = dstPath; //上傳成功後檔案更名的目標路徑
				String fileDir = "";
				int dotIndex = dstPath.indexOf(filter);
				int slashIndex =dstPath.lastIndexOf("/");
				// The remote directory runs from the first match of filter up to the last slash,
				// e.g. "/x/y/f.txt" with filter "x" gives indexes 1 and 4 and so "x/y". Otherwise
				// the whole destination path is used.
				if(dotIndex >= 0 && slashIndex > dotIndex){
					fileDir = dstPath.substring(dotIndex, slashIndex);
				}else{
					fileDir = dstPath;
				}
				String ext = "";
				uploader.upload(serverUrl, filePath, fileDir, ext);//將檔案上傳			
			}
		}
	}
}
