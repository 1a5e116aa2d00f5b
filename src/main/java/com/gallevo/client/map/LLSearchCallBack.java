/*
 * Callback through which a finished location lookup hands its LLocationInfo to the caller.
 */
package com.gallevo.client.map;

public interface LLSearchCallBack {
	public void getLocationInfo(LLocationInfo info);
}
