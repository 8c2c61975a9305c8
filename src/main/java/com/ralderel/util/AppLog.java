/*
 * Static helpers that write to the Android log under the tag SmartPIT, replacing null or empty
 * messages with a fixed unknown-error text.
 */
package com.ralderel.util;

import android.util.Log;

import com.ralderel.core.util.AppUtils;

public final class AppLog {	
	public static void logError(String msg) {
		Log.e("SmartPIT", messageOrDefault(msg));
	}
	public static void logException(Throwable e) {
		Throwable error = e;
		// A null argument is replaced so that a message is still logged, but a stack trace is
		// printed only for a real exception.
		if (error == null) error = new Throwable("未知的错误！");
		String message = error.getMessage();
		logError(message);
		if (e != null) error.printStackTrace();
	}	
	public static void logDebug(String msg) {
		Log.d("SmartPIT", messageOrDefault(msg));		
	}
	public static String messageOrDefault(String msg) {
		if (AppUtils.isNullOrEmpty(msg)) msg = "未知的错误！";
		return msg;
	}
}
