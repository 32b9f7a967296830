// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient asks for.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Accepted as given: the stand-in reports the device's own coordinates, unconverted. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 the client gives one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
