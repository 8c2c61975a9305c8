/*
 * Empty interface; RoutePlanHelper declares a private field of this type.
 */
package com.ralderel.util;

public interface RoutePlanCallback {
}
