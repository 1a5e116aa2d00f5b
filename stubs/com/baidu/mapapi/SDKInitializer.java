// Stand-in for the Baidu map SDK (com.baidu.mapapi): the stand-ins need no set-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Empty here, whereas in the Baidu map SDK this call initializes the SDK.
	 */
	public static void initialize(Context context) {
	}
}
