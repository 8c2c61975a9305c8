/*
 * Single-method callback that hands its implementer a result typed only as Object.
 */
package com.ralderel.util;

public interface TransitRouteListener {

	void onResult(Object result);
}
