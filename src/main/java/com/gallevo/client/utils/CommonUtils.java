/*
 * Reports whether the device has a connected active network, asking ConnectivityManager on each
 * call instead of caching the answer.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

	/**
	 * 网络是否连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so null counts as
		// offline; a network that is still connecting also gives false.
		return info != null && info.isConnected();
	}
}
