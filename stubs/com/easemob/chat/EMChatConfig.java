// Stand-in for the Easemob chat SDK (com.easemob): the chat service's file storage address, against which a
// file message's relative remote URL is resolved.
package com.easemob.chat;

public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();

	public static EMChatConfig getInstance() {
		return instance;
	}

	public String getStorageUrl() {
		return "http://api.example/chatfiles/";
	}
}
