// Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLngBounds. The app only declares a
// field of this type (never set), so it holds nothing.
package com.baidu.mapapi.model;

public final class LatLngBounds {
}
