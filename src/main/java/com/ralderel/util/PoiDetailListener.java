/*
 * Member-less interface; PoiSearchHelper only checks a field of this type for null.
 */
package com.ralderel.util;

public interface PoiDetailListener {
}
