// Stand-in for the Easemob chat SDK (com.easemob): the contacts part of the in-memory chat service of
// EMChatManager: each account's contacts and the invitations waiting for an answer. An event for an account is
// told to the contact listener (on the main thread) at once when that account is signed in, else when it signs in.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	/** invitee -> inviter -> reason, until accepted */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	/** events that reached an account while it was signed out */
	private final Map<String, List<Event>> untold = new HashMap<String, List<Event>>();
	private EMContactListener contactListener;

	private interface Event {
		void tell(EMContactListener listener);
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** invites username to become a contact of the signed-in account */
	public void addContact(String username, final String reason) throws EaseMobException {
		final String me;
		synchronized (EMChatManager.LOCK) {
			me = EMChatManager.getInstance().getCurrentUser();
			if (me == null) {
				throw new EaseMobException("未登录");
			}
			if (TextUtils.isEmpty(username)) {
				throw new EaseMobException("用户名为空");
			}
			Map<String, String> map = invitations.get(username);
			if (map == null) {
				map = new HashMap<String, String>();
				invitations.put(username, map);
			}
			map.put(me, reason);
		}
		tell(username, new Event() {
			public void tell(EMContactListener listener) {
				listener.onContactInvited(me, reason);
			}
		});
	}

	/** accepts username's invitation: both become contacts and the inviter is told */
	public void acceptInvitation(final String username) throws EaseMobException {
		final String me;
		synchronized (EMChatManager.LOCK) {
			me = EMChatManager.getInstance().getCurrentUser();
			if (me == null) {
				throw new EaseMobException("未登录");
			}
			Map<String, String> map = invitations.get(me);
			if (map == null || !map.containsKey(username)) {
				throw new EaseMobException("没有" + username + "的好友邀请");
			}
			map.remove(username);
			contactsOf(me).add(username);
			contactsOf(username).add(me);
		}
		tell(username, new Event() {
			public void tell(EMContactListener listener) {
				listener.onContactAgreed(me);
			}
		});
		tell(me, new Event() {
			public void tell(EMContactListener listener) {
				listener.onContactAdded(username);
			}
		});
	}

	/** the signed-in account's contacts (empty when nobody is signed in) */
	public List<String> getContactUserNames() {
		synchronized (EMChatManager.LOCK) {
			String me = EMChatManager.getInstance().getCurrentUser();
			return me == null ? new ArrayList<String>() : new ArrayList<String>(contactsOf(me));
		}
	}

	private Set<String> contactsOf(String username) {
		Set<String> set = contacts.get(username);
		if (set == null) {
			set = new HashSet<String>();
			contacts.put(username, set);
		}
		return set;
	}

	private void tell(String username, Event event) {
		synchronized (EMChatManager.LOCK) {
			if (!username.equals(EMChatManager.getInstance().getCurrentUser())) {
				List<Event> list = untold.get(username);
				if (list == null) {
					list = new ArrayList<Event>();
					untold.put(username, list);
				}
				list.add(event);
				return;
			}
		}
		post(event);
	}

	/** called by EMChatManager when username signs in */
	void tellUntold(String username) {
		List<Event> list;
		synchronized (EMChatManager.LOCK) {
			list = untold.remove(username);
		}
		if (list != null) {
			for (Event event : list) {
				post(event);
			}
		}
	}

	private void post(final Event event) {
		EMChatManager.post(new Runnable() {
			public void run() {
				if (contactListener != null) {
					event.tell(contactListener);
				}
			}
		});
	}
}
