/* Stand-in for the Baidu location SDK (a device, not to be had here): how fixes are asked for. */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Options are dropped here; Baidu's class keeps them.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
