/*
 * Empty interface with no members; PoiSearchHelper declares a field of this type.
 */
package com.ralderel.util;

public interface PoiSearchCallback {
}
