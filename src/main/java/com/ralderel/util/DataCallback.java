/*
 * Receives a ServerResponse together with the what code of its request.
 */
package com.ralderel.util;

import com.ralderel.core.response.ServerResponse;

public interface DataCallback {
	void onData(int what, ServerResponse response);
}
