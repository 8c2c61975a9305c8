package com.ralderel.util;

/** Told when a map picture or its XML could not be downloaded. */
public interface LoadFailListener {
	void onLoadFail(String path, String message);
}
