// Stand-in for the Easemob chat SDK (com.easemob): the messages one account exchanged with one peer, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	/** a copy: the conversation keeps growing as messages come and go */
	public List<EMMessage> getAllMessages() {
		synchronized (EMChatManager.LOCK) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}
}
