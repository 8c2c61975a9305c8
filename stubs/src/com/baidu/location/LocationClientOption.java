// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption. Only the scan
// span changes what the stand-in client does; its fixes are always given in bd09ll.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
