/*
 * One abstract method, so a lambda can implement this result callback.
 */
package com.ralderel.util;

public interface WalkingRouteListener {
	void onResult(Object result);
}
