// Stand-in for the Easemob chat SDK (com.easemob): a chat message (text, file, video or command) with its sender,
// receiver and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT, FILE, VIDEO, CMD
	}

	private final Type type;
	private MessageBody body;
	String from;
	private String to;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** null when the message has no such attribute */
	public String getStringAttribute(String key) {
		// The Easemob SDK's getStringAttribute(String) throws EaseMobException for a missing
		// attribute instead of giving null.
		return attributes.get(key);
	}
}
