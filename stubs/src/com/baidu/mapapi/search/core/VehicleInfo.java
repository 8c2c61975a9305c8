// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.VehicleInfo: the bus or
// subway line of a transit step. The stand-in plans walking-only transit, so none is made.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private String title;

	private VehicleInfo() {
	}

	public String getTitle() {
		return title;
	}
}
