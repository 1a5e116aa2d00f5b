// Stand-in for the Testin crash-report SDK (com.testin.agent), which can't be had: init is accepted and nothing is reported.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}
}
