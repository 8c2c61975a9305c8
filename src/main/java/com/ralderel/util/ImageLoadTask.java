/*
 * Background job that decodes one image through ImageLoader.decodeDrawable, caches a successful
 * result and sends the result, even a null one, to the Handler.
 */
package com.ralderel.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.SoftReference;

final class ImageLoadTask implements Runnable {
	final ImageLoader owner;
	final Context context;
	final String url;
	final String key;
	final int width, height;
	final boolean toFile;
	final Handler handler;
	
	ImageLoadTask(ImageLoader owner, Context context, String url, String key, int width, int height, boolean toFile, Handler handler){
		this.owner = owner;
		this.context = context;
		this.url = url;
		this.key = key;
		this.width = width;
		this.height = height;
		this.toFile = toFile;
		this.handler = handler;
	}
	
	@Override
	public final void run() { 
		Drawable drawable =  ImageLoader.decodeDrawable(this.url, this.key, width, height, toFile);
		if (drawable != null) { 
			// The drawable is stored under this.url, which loadDrawable fills with its fileName,
			// so later lookups by fileName find it; the soft reference lets it be reclaimed when
			// memory runs low.
			this.owner.imageCache.put(this.url, new SoftReference(drawable));
		} 
		handler.obtainMessage(1, drawable).sendToTarget();// 执行 Handler 的 sendMessageAtTime(Message ,long) 方法
	} 
	
}
