// Stand-in for the Easemob chat SDK (com.easemob): hears, on the main thread, the state of the voice or video call: it rings (CONNECTING) until hung up.
package com.easemob.chat;

public interface EMCallStateChangeListener {

	enum CallState {
		CONNECTING, DISCONNECTED
	}

	void onCallStateChanged(CallState state);
}
