/*
 * Receives the exception that ended a request, together with its what code.
 */
package com.ralderel.util;

public interface ErrorCallback {
	void onError(int what, Exception e);
}
