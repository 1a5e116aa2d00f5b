// Stand-in for the Easemob chat SDK (com.easemob). The chat service can't be had, so this is a small working one
// kept in memory and shared by every account of the process, one signed in at a time: sign-in (any non-empty
// user), each account's conversations, messages (told at once to a signed-in receiver, else when it signs in)
// and plain calls that ring until hung up (no audio or video). Listeners hear everything on the main thread.
package com.easemob.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	static final Object LOCK = new Object();
	private static final EMChatManager instance = new EMChatManager();
	/** owner -> peer -> conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** messages that reached an account while it was signed out */
	private final Map<String, List<EMMessage>> untold = new HashMap<String, List<EMMessage>>();
	private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();
	private final List<EMCallStateChangeListener> callListeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();
	private String currentUser;
	private String callPeer;

	public static EMChatManager getInstance() {
		return instance;
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * The password is ignored and any non-empty username signs in, whereas Easemob's service
	 * checks the account and its password.
	 */
	public void login(String username, String password, final EMCallBack callBack) {
		if (TextUtils.isEmpty(username)) {
			post(new Runnable() {
				public void run() {
					callBack.onError(-1, "用户名为空");
				}
			});
			return;
		}
		endCall();
		final String user = username;
		final List<EMMessage> messages;
		synchronized (LOCK) {
			currentUser = username;
			messages = untold.remove(username);
		}
		// First the callback, then what came meanwhile: contact events, then messages.
		post(new Runnable() {
			public void run() {
				callBack.onSuccess();
				EMContactManager.getInstance().tellUntold(user);
				if (messages != null) {
					post(new Runnable() {
						public void run() {
							for (EMMessage message : messages) {
								tellMessage(message);
							}
						}
					});
				}
			}
		});
	}

	public void logout() {
		endCall();
		synchronized (LOCK) {
			currentUser = null;
		}
	}

	public boolean isConnected() {
		synchronized (LOCK) {
			return currentUser != null;
		}
	}

	/** the signed-in account, null when none */
	public String getCurrentUser() {
		synchronized (LOCK) {
			return currentUser;
		}
	}

	/** the signed-in account's conversation with username (empty when nobody is signed in) */
	public EMConversation getConversation(String username) {
		synchronized (LOCK) {
			if (currentUser == null) {
				return new EMConversation();
			}
			return conversationOf(currentUser, username);
		}
	}

	private EMConversation conversationOf(String owner, String peer) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(peer, conversation);
		}
		return conversation;
	}

	/**
	 * Sends message from the signed-in account to its receipt. A text, file or video message joins both
	 * accounts' conversations; a command message is only told. A file's local path is set for the receiver.
	 * The callback (may be null) is called at once, on the calling thread.
	 */
	public void sendMessage(final EMMessage message, EMCallBack callBack) {
		String to = message.getTo();
		boolean tellNow;
		synchronized (LOCK) {
			if (currentUser == null || TextUtils.isEmpty(to)) {
				if (callBack != null) {
					callBack.onError(-1, currentUser == null ? "未登录" : "接收者为空");
				}
				return;
			}
			message.from = currentUser;
			if (message.getBody() instanceof FileMessageBody) {
				FileMessageBody body = (FileMessageBody) message.getBody();
				Context context = EMChat.getInstance().appContext;
				File dir = context.getExternalFilesDir(null);
				if (dir == null) {
					dir = context.getFilesDir();
				}
				// Only a path is set and no file is uploaded or written there, whereas Easemob
				// uploads the file to its service.
				body.localUrl = new File(dir, "chat/" + to + "/" + body.getFileName()).getPath();
			}
			if (message.getType() != EMMessage.Type.CMD) {
				conversationOf(currentUser, to).addMessage(message);
				if (!to.equals(currentUser)) {
					conversationOf(to, currentUser).addMessage(message);
				}
			}
			tellNow = to.equals(currentUser);
			if (!tellNow) {
				List<EMMessage> list = untold.get(to);
				if (list == null) {
					list = new ArrayList<EMMessage>();
					untold.put(to, list);
				}
				list.add(message);
			}
		}
		if (tellNow) {
			post(new Runnable() {
				public void run() {
					tellMessage(message);
				}
			});
		}
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	private void tellMessage(EMMessage message) {
		for (EMMessageListener listener : messageListeners) {
			listener.onMessage(message);
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	public void makeVoiceCall(String username) throws EaseMobException {
		call(username);
	}

	public void makeVideoCall(String username) throws EaseMobException {
		call(username);
	}

	/**
	 * The peer is never rung and the state never goes past CONNECTING, unlike an Easemob call,
	 * which rings the peer and connects once it is answered.
	 */
	private void call(String username) throws EaseMobException {
		synchronized (LOCK) {
			if (currentUser == null) {
				throw new EaseMobException("未登录");
			}
			if (TextUtils.isEmpty(username)) {
				throw new EaseMobException("对方账号为空");
			}
			if (callPeer != null) {
				throw new EaseMobException("正在通话中");
			}
			callPeer = username;
		}
		tellCall(EMCallStateChangeListener.CallState.CONNECTING);
	}

	/** hangs up the call, if any */
	public void endCall() {
		synchronized (LOCK) {
			if (callPeer == null) {
				return;
			}
			callPeer = null;
		}
		tellCall(EMCallStateChangeListener.CallState.DISCONNECTED);
	}

	private void tellCall(final EMCallStateChangeListener.CallState state) {
		post(new Runnable() {
			public void run() {
				for (EMCallStateChangeListener listener : callListeners) {
					listener.onCallStateChanged(state);
				}
			}
		});
	}

	public void addCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.add(listener);
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.remove(listener);
	}
}
