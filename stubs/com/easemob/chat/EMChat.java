// Stand-in for the Easemob chat SDK (com.easemob): starts the in-memory chat service with the app's context
// (where received files are to be kept).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
