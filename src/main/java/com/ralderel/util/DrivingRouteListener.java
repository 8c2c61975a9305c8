/*
 * Callback that RoutePlanHandler calls with a driving route result.
 */
package com.ralderel.util;

public interface DrivingRouteListener {


	void onResult(Object result);
}
