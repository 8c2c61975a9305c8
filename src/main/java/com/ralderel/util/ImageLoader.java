/*
 * Loads images off the calling thread and keeps soft references to them in memory. loadDrawable
 * returns a cached drawable at once; otherwise it queues an ImageLoadTask, which decodes the
 * image, fills imageCache and posts the result through an ImageHandler. Because that handler is
 * created with Handler's no-argument constructor, loadDrawable must run on a thread that has a
 * Looper.
 */
package com.ralderel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ralderel.core.util.AppUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	HashMap imageCache = new HashMap();
	private BlockingQueue taskQueue = new LinkedBlockingQueue();
	/**
	 * With an unbounded queue the pool never grows past its five core threads, and further tasks
	 * wait in the queue.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 50, 180L, TimeUnit.SECONDS, taskQueue);

	/**
	 * Returns a drawable or null. With unUse true, the image is first saved to filePath unless
	 * that file already exists, then decoded from the file; with unUse false, it is fetched into
	 * memory and decoded from the bytes. A reqWidth or reqHeight of -1 decodes at full size.
	 */
	protected static Drawable decodeDrawable(String url, String filePath, int reqWidth, int reqHeight,
			boolean unUse) {
		Drawable result = null;
		InputStream is = null;
		BitmapFactory.Options opts;
		if (unUse) {
			boolean hasExised = FileUtil.pathExists(filePath);
			if (!hasExised) {
				is = FileUtil.openHttpStream(url);
				if (is != null && !AppUtils.isNullOrEmpty(filePath)) {
					FileUtil.makeParentDirs(filePath);
					BufferedOutputStream os = null;
					try {
						os = new BufferedOutputStream(new FileOutputStream(filePath));
						byte[] buffer = new byte[1024];
						int readSize = 0;
						while ((readSize = is.read(buffer)) > 0) {
							os.write(buffer, 0, readSize);
						}
						os.flush();
					} catch (Exception ex) {
						// A failed copy deletes the partial file, so a later call downloads it
						// again rather than decoding a truncated image.
						FileUtil.deleteFile(filePath);
					} finally {
						FileUtil.closeStream(os);
					}
				}
			}
			if (reqWidth == -1 || reqHeight == -1) {
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				
				if (bmp != null) {
					result = new BitmapDrawable(bmp);
				}
			} else {
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;	
				BitmapFactory.decodeFile(filePath, opts);
				// The sample size is the larger of height/reqHeight and width/reqWidth, truncated
				// and at least 1. Example: an 800x600 image for a 200x200 request gives 3 and 4,
				// so 4 is used; an image smaller than the request gives 0, which becomes 1.
				int rateWidth = (int) (opts.outHeight / (float) reqHeight);
				int rateHeight = (int) (opts.outWidth / (float) reqWidth);
				int inSampleSize = rateWidth > rateHeight ? rateWidth
						: rateHeight;
				if (inSampleSize <= 0) {
					inSampleSize = 1;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = inSampleSize;
				Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
				if (bmp != null) {
					result = new BitmapDrawable(bmp);
				}
			}
		} else {
			is = FileUtil.openHttpStream(url);
			if (is != null) {
				if (reqWidth == -1 || reqHeight == -1) {
					Bitmap bmp = null;
					byte[] tmpBuffer = null;
					if(is != null && (tmpBuffer = FileUtil.readAllBytes(is)) != null && tmpBuffer.length > 0){
						bmp = BitmapFactory.decodeByteArray(tmpBuffer, 0, tmpBuffer.length);
					}
					if (bmp != null) {
						result = new BitmapDrawable(bmp);
					}				
				} else {
					opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;	
					byte[] tmpBuffer = FileUtil.readAllBytes(is);
					BitmapFactory.decodeByteArray(tmpBuffer, 0, tmpBuffer.length, opts);
					int rateWidth = (int) (opts.outHeight / (float) reqHeight);
					int rateHeight = (int) (opts.outWidth / (float) reqWidth);
					int inSampleSize = rateWidth > rateHeight ? rateWidth: rateHeight;
					if (inSampleSize <= 0) {
						inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = inSampleSize;
					Bitmap bmp = BitmapFactory.decodeByteArray(tmpBuffer, 0, tmpBuffer.length, opts);
					if (bmp != null) {
						result = new BitmapDrawable(bmp);
					}
				}
			}
		}
		// Closes the HTTP stream in every branch; it is null when the file already existed.
		FileUtil.closeStream(is);
		return result;
	}

	/**
	 * Returns the cached drawable when fileName is in imageCache and its soft reference is still
	 * alive; otherwise it schedules a load, returns null and delivers the drawable later through
	 * callback. An empty fileName does nothing and returns null.
	 */
	public final Drawable loadDrawable(Context context, final String url, final String fileName, String filePath, int reqWidth, int reqHeight, boolean unUse, final ImageLoadCallback callback) {
		Drawable result = null;
		if(!HtmlStringUtils.isNullOrEmpty(fileName)){
			if (this.imageCache.containsKey(fileName)) {
	    		SoftReference softReference = (SoftReference) this.imageCache.get(fileName);
	    		result = (Drawable) softReference.get();
	    		if (result != null) {
	    			return result;
	    		}
	    	}
			Handler handler = new ImageHandler(this, callback, url, fileName);
			// The fileName argument becomes the task's url, so it is both the download address and
			// the cache key, and filePath is where the image is saved; the url argument only goes
			// to the handler.
			this.executor.execute(new ImageLoadTask(this, context, fileName, filePath, reqWidth, reqHeight, unUse, handler));
		}
		return result;
	}
}
