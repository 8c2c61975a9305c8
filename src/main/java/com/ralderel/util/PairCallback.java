/*
 * Callback that receives a single result made of two strings.
 */
package com.ralderel.util;

public interface PairCallback {
	void onResult(String first, String second);
}
