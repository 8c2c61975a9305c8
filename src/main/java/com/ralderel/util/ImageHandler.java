/*
 * Delivers a finished image load to an ImageLoadCallback on the thread whose Looper the handler
 * was created on. It passes the request's url and its file-name key along with the message's
 * drawable, which may be null.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler { 
	final ImageLoader owner;
	final ImageLoadCallback callback;
	final String url;
	final String key;
	
    ImageHandler(ImageLoader owner, ImageLoadCallback callback, String url, String key) { 
        this.owner = owner;
        this.callback = callback;
        this.url = url;
        this.key = key;
    } 
    
    @Override
    public final void handleMessage(Message msg) { 
    	if(callback != null){
    		callback.onLoaded(this.url, this.key, msg.obj);
    	}
    } 
}
