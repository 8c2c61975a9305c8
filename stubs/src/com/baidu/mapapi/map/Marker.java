// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: the type OnMarkerClickListener
// receives. The stand-in map reports no marker taps, so none is ever made.
package com.baidu.mapapi.map;

public final class Marker {
	private Marker() {
	}
}
