/*
 * Connects the app to the chat service, and onInit must run first because it sets the context that
 * every other method reads. It installs the contact listener, adds the message listener once, and
 * signs back in with the stored id and password. The friends map is loaded lazily by
 * getContactList and shared by every listener. setHXId and logout set it to null so the next read
 * reloads it. Invitations, accepted invitations and profile commands all write to the map and the
 * local database. The first two also send a broadcast that other screens receive.
 */
package com.gallevo.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.gallevo.client.db.InviteMessgeDao;
import com.gallevo.client.db.UserDao;
import com.gallevo.client.domain.InviteMessage;
import com.gallevo.client.domain.User;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 环信 helper: starts the chat service, keeps the chat account and password (SharedPreferences) and the friends
 * list, and handles what the chat service tells: friend invitations, accepted invitations and friends' new
 * profiles.
 */
public class DemoHXSDKHelper {
	/** Action of the command message carrying the sender's new profile: attribute "user", the User as JSON. */
	public static final String CMD_UPDATE_MY_INFO = "UPDATE_MY_INFO";
	/** The friends list's entry holding the unread invitation count. */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * Keys in the default SharedPreferences; a key never written reads back as null, which is how
	 * onInit tells there is no saved login.
	 */
	private static final String PREF_HXID = "hx_id";
	private static final String PREF_PASSWORD = "hx_password";

	private Context appContext;
	/**
	 * Null means not loaded yet; getContactList fills it on first use.
	 */
	private Map<String, User> contactList;
	private EMMessageListener messageListener;

	public void onInit(Context context) {
		appContext = context;
		// Drops any map from an earlier init so it is reloaded with this context.
		contactList = null;
		EMChat.getInstance().init(context);
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(reason);
				msg.setTime(System.currentTimeMillis());
				msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
				new InviteMessgeDao(appContext).saveMessage(msg);
				// The entry is always present because getContactList adds it on load and
				// setContactList carries it over.
				User newFriends = getContactList().get(NEW_FRIENDS_USERNAME);
				// The count lives only in memory, so a reload after setHXId or logout builds a new
				// entry for it.
				newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
				// Tells any receiver registered for this action that an invitation arrived.
				appContext.sendBroadcast(new Intent("AGRESS_FRIENDS_INVITE"));
			}

			@Override
			public void onContactAgreed(String username) {
				// An accepted invitation and a directly added contact are handled the same way.
				addFriend(username);
			}

			@Override
			public void onContactAdded(String username) {
				addFriend(username);
			}
		});
		// The null check stops a repeated onInit from adding a second message listener.
		if (messageListener == null) {
			messageListener = new EMMessageListener() {
				@Override
				public void onMessage(EMMessage message) {
					// Only UPDATE_MY_INFO commands from someone already in the friends map are
					// applied; every other message is ignored here.
					if (message.getType() == EMMessage.Type.CMD
							&& CMD_UPDATE_MY_INFO.equals(((CmdMessageBody) message.getBody()).action)
							&& getContactList().containsKey(message.getFrom())) {
						// The sender's id overwrites any username or loginname in the JSON, so the
						// map key and the stored record always name the real sender.
						User user = new Gson().fromJson(message.getStringAttribute("user"), User.class);
						user.setUsername(message.getFrom());
						user.setLoginname(message.getFrom());
						getContactList().put(message.getFrom(), user);
						new UserDao(appContext).updateUser(appContext, user);
					}
				}
			};
			EMChatManager.getInstance().addMessageListener(messageListener);
		}
		// Still signed in when the app last stopped: sign in to chat again.
		if (!TextUtils.isEmpty(getHXId()) && !TextUtils.isEmpty(getPassword())) {
			// The callbacks ignore the outcome; this sign-in runs without any result being checked
			// here.
			EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	/** A new friend: kept with its chat id until the friends refresh (PLEASE_UPDATE_FRIENDS) brings its profile. */
	private void addFriend(String username) {
		User user = new User();
		user.setUsername(username);
		user.setLoginname(username);
		getContactList().put(username, user);
		// Saved with only the id, so the friend is kept over a restart until the profile refresh
		// comes.
		new UserDao(appContext).saveContact(user);
		// MainActivity's receiver for this action fetches the profiles and replaces the whole map.
		appContext.sendBroadcast(new Intent("PLEASE_UPDATE_FRIENDS"));
	}

	/** The friends keyed by chat id (login name), always with the NEW_FRIENDS_USERNAME entry. */
	public Map<String, User> getContactList() {
		// First call loads from the database and adds the invitation-count entry, which has no
		// matching database row.
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
			User newFriends = new User();
			newFriends.setUsername(NEW_FRIENDS_USERNAME);
			contactList.put(NEW_FRIENDS_USERNAME, newFriends);
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		// The old entry is read first, because getContactList may load from the database while the
		// field is null, and the unread count must survive the swap.
		User newFriends = getContactList().get(NEW_FRIENDS_USERNAME);
		this.contactList = contactList;
		// The caller's map is kept and changed in place, not copied.
		contactList.put(NEW_FRIENDS_USERNAME, newFriends);
	}

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public String getHXId() {
		return preferences().getString(PREF_HXID, null);
	}

	public void setHXId(String hxId) {
		// Another account's friends are not this one's.
		contactList = null;
		// commit writes to storage before returning.
		preferences().edit().putString(PREF_HXID, hxId).commit();
	}

	public String getPassword() {
		return preferences().getString(PREF_PASSWORD, null);
	}

	public void setPassword(String password) {
		preferences().edit().putString(PREF_PASSWORD, password).commit();
	}

	/** Signs out of chat; the password is dropped so that the next start does not sign in again. */
	public void logout(EMCallBack callBack) {
		EMChatManager.getInstance().logout();
		// Only the password is cleared; getHXId still returns the last id.
		setPassword(null);
		contactList = null;
		// The callback runs synchronously, right after the chat logout call returns.
		callBack.onSuccess();
	}
}
