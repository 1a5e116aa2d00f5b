// Stand-in for the Easemob chat SDK (com.easemob): a command message's action; it is delivered to the receiver's
// message listeners and kept in no conversation.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public final String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
