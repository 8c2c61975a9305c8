/*
 * Worker thread that calls a tenant service by method name with the info string, then passes the
 * result or the error to the callbacks, which run on this thread.
 */
package com.ralderel.util;

import com.ralderel.core.response.ServerResponse;

/**
 * 异步请求业务级数据任务
 *
 */
public final class TenantDataLoader extends Thread {
	final DataLoader loader;
	private DataCallback callback;
	private ErrorCallback errorCallback;
	private String info, key;
	private int requestId;
	public TenantDataLoader(DataLoader loader, int what, String method,
			String info, DataCallback dataCallback, ErrorCallback errorCallback) {
		super();
		this.loader = loader;
		this.info = info;
		this.requestId = what;
		this.key = method;
		this.callback = dataCallback;
		this.errorCallback = errorCallback;
	}
	public final void run() {
		try {
			ServerResponse result = loader.global.getDataManager().callTenantService(key, info);
			// An exception thrown inside onData is also caught and reported through errorCallback.
			if (callback != null)
				callback.onData(requestId, result);
		} catch (Exception e) {
			// Only the message is kept; a null message is replaced by a fixed text, and the
			// original exception is not attached.
			if (errorCallback != null) 
				errorCallback.onError(requestId, new Exception(e.getMessage() == null ? "Load Tenant Data's Error! " : e.getMessage()));
		}
	}
}
