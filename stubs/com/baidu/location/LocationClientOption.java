// Stand-in for the Baidu location SDK (com.baidu.location): the client's options. The device
// stand-in reads the last known fix, so the options only say whether GPS may be asked.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Ignored here, whereas Baidu's client gives its fixes in the coordinate type set.
	 */
	public void setCoorType(String coorType) {
	}

	public void disableCache(boolean disable) {
	}
}
