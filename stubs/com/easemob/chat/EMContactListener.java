// Stand-in for the Easemob chat SDK (com.easemob): hears, on the main thread, the contact events of the signed-in
// account (at once, or when it signs in).
package com.easemob.chat;

public interface EMContactListener {

	/** username asks to become a contact */
	void onContactInvited(String username, String reason);

	/** username accepted this account's invitation */
	void onContactAgreed(String username);

	/** this account accepted username's invitation */
	void onContactAdded(String username);
}
