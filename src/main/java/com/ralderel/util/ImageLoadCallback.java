/*
 * Receives the result of an asynchronous image load; the drawable may be null.
 */
package com.ralderel.util;

public interface ImageLoadCallback {
	void onLoaded(String key, String src, Object drawable);
}
