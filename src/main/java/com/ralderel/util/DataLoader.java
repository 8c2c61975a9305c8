/*
 * Single shared entry point that runs each service request on a new thread, choosing the tenant or
 * platform loader, and reports back through the given callbacks.
 */
package com.ralderel.util;

import com.ralderel.core.util.AppUtils;
import com.ralderel.pit.AppGlobal;

/**
 * 平台级和业务级接口数据加载器
 *
 */
public class DataLoader {
	private static volatile DataLoader instance = null; 
	
	final AppGlobal global;	
	private DataLoader(AppGlobal global) {
		this.global = global;
	}
	public static DataLoader getInstance(AppGlobal global) {
	     // Double-checked locking on a volatile field; the global passed on the first call is
	     // kept, and later arguments are ignored.
	     if (instance == null) {  
	         synchronized (DataLoader.class) {  
	       	     if (instance == null) {  
	       		     instance = new DataLoader(global);  
	       	     }  
	         }  
	     }  
	     return instance;  
	}
	
	/**
	 * 发送请求
	 * @param tenant	true:请求业务级数据， false:请求平台级数据
	 */	 
	public final void sendRequest(int what, String method, String info, 
						DataCallback dataCallback, ErrorCallback errorCallback, final boolean tenant) {
		// An empty info fails at once, on the caller's thread; otherwise the callbacks run on the
		// worker thread, not the UI thread.
		if (!AppUtils.isNullOrEmpty(info)) {
			if (tenant)
				(new TenantDataLoader(this, what, method, info, dataCallback, errorCallback)).start();
			else 
				(new PlatformDataLoader(this, what, method, info, dataCallback, errorCallback)).start();
		}
		else 
			if (errorCallback != null)
				errorCallback.onError(what, new Exception("'SendInfo' is Null Or Empty ！"));
	}
}
