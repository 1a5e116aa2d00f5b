// Stand-in for the Easemob chat SDK (com.easemob): hears, on the main thread, each message that reaches the
// signed-in account (at once, or when it signs in).
package com.easemob.chat;

public interface EMMessageListener {

	void onMessage(EMMessage message);
}
