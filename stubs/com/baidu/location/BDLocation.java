// Stand-in for the Baidu location SDK (com.baidu.location): one fix taken from the device.
// The stand-in knows no city or street, so getCity() and getAddrStr() give null and the caller
// reverse-geocodes.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
