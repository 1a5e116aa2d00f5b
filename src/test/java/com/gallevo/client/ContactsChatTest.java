/*
 * Drives the app's contact, friend-request, chat and call screens end to end under Robolectric,
 * using the user records that login returns and switching the chat session between users with
 * signIn. Each test logs in one or more users and moves the chat session from one to another, so
 * that queued invitations and messages get delivered. It then checks what the screens show and
 * which Intent they start next. befriend builds on signIn and leaves two users as friends with the
 * first one signed in. contacts swaps in the phone book that AddContactActivity queries, and
 * waitForMessageTo polls the chat manager's map of messages held for signed-out users.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.gallevo.client.activity.AddContactActivity;
import com.gallevo.client.activity.ChangeUserinfoActivity;
import com.gallevo.client.activity.ChatActivity;
import com.gallevo.client.activity.ContactDetailsActivity;
import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.activity.MoreActivity;
import com.gallevo.client.activity.NewFriendsMsgActivity;
import com.gallevo.client.activity.ServiceProvideAvtivity;
import com.gallevo.client.activity.ShowNormalFileActivity;
import com.gallevo.client.activity.VideoActivity;
import com.gallevo.client.activity.VideoCallActivity;
import com.gallevo.client.activity.VoiceCallActivity;
import com.gallevo.client.db.DbOpenHelper;
import com.gallevo.client.db.InviteMessgeDao;
import com.gallevo.client.db.UserDao;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.UserInfoUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Contacts, friends and chat: another user's details, friend requests and invitations, chat, calls, profile pushes. */
public class ContactsChatTest extends AppTest {
	/**
	 * The Robolectric application, used as the Context for intents, the saved login and the DAOs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The chat manager is a singleton, so its signed-in user would otherwise carry over between
	 * tests. Each test therefore starts signed out of chat and must call signIn before anything
	 * that needs a chat session.
	 */
	@Before
	public void signOutOfChat() {
		// the chat stand-in outlives the test before
		EMChatManager.getInstance().logout();
	}

	/**
	 * name and uid read the loginname and uid fields of a user record. The chat account and the
	 * phone number are the loginname, while the detail screens are opened by uid.
	 */
	private static String name(JsonObject u) {
		return u.get("loginname").getAsString();
	}

	private static String uid(JsonObject u) {
		return u.get("uid").getAsString();
	}

	/** u becomes this device's user and signs in to chat, as LoginActivity does; what waited for u arrives. */
	private void signIn(JsonObject u) {
		// The local login is saved before the chat login so that screens opened afterwards act as
		// u; every account uses the same fixed password.
		UserInfoUtil.saveLogin(app, uid(u), name(u));
		DemoApplication.getInstance().setUserName(name(u));
		DemoApplication.getInstance().setPassword("123456");
		// A one-element array lets the anonymous callback set the flag. onError leaves it false,
		// so a failed chat login leaves the wait's condition unmet.
		final boolean[] done = { false };
		EMChatManager.getInstance().login(name(u), "123456", new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> done[0]);
	}

	/** a invites b, b accepts; a is signed in again at the end. */
	private void befriend(JsonObject a, JsonObject b) throws Exception {
		// The invitation is sent from a's chat session and only reaches b when b signs in. The
		// wait lasts until b's friend list from ApiClient lists a, so the acceptance has landed
		// before the session switches back to a.
		signIn(a);
		EMContactManager.getInstance().addContact(name(b), "加个好友吧");
		signIn(b);
		EMContactManager.getInstance().acceptInvitation(name(a));
		waitFor(() -> ApiClient.getFriends().containsKey(name(a)));
		signIn(a);
	}

	/**
	 * Opens another user's detail screen by uid under the key uId, with a capital I. It returns
	 * once the content view turns VISIBLE, which is when the details have loaded; refusals shows
	 * that a failed load keeps it GONE.
	 */
	private ContactDetailsActivity details(JsonObject u) {
		ContactDetailsActivity a = start(ContactDetailsActivity.class,
				new Intent(app, ContactDetailsActivity.class).putExtra("uId", uid(u)));
		waitFor(() -> a.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Builds a fresh row view from the list's adapter with no convertView. The row reflects the
	 * adapter's current data and listeners rather than the view on screen, and header items count
	 * toward the position.
	 */
	private static View row(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** the phone's contacts: name, number, name, number … */
	private static void contacts(final String... nameNumber) {
		// Registers a provider for the contacts authority that answers every query, whatever its
		// URI or selection, with the given pairs. Arguments must come in name, number pairs, since
		// an odd count throws at nameNumber[i + 1]. The query must project exactly two columns,
		// name first, or MatrixCursor.addRow rejects the row. With no arguments the cursor is
		// empty.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				for (int i = 0; i < nameNumber.length; i += 2) {
					cursor.addRow(new Object[] { nameNumber[i], nameNumber[i + 1] });
				}
				return cursor;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** waits until the chat service keeps a message for the signed-out account */
	private static void waitForMessageTo(String user) throws Exception {
		// Reads the chat manager's private untold map by reflection. The map object is fetched
		// once and then polled until it holds an entry keyed by the user name, meaning a message
		// is waiting for an account that is not signed in.
		Field field = EMChatManager.class.getDeclaredField("untold");
		field.setAccessible(true);
		Map<?, ?> untold = (Map<?, ?>) field.get(EMChatManager.getInstance());
		waitFor(() -> untold.containsKey(user));
	}

	@Test
	public void detailsOfAnotherUserAndHisShop() {
		// The record from login is edited in place, and the detail screen is expected to show the
		// added address and note for b. The second login makes a different user the current one.
		JsonObject b = login("13700030141");
		b.addProperty("address", "江苏南京");
		b.addProperty("note", "南京到上海专线");
		b.addProperty("usertype", "物流");
		login("13700030140");
		ContactDetailsActivity details = details(b);
		assertTrue(texts(details.getWindow().getDecorView())
				.containsAll(Arrays.asList("用户0141", "ID:13700030141", "江苏南京", "南京到上海专线")));
		// MoreActivity receives the more button's Intent and starts the shop screen by itself
		// after loading, hence the wait for a started activity. The shop screen gets b's uid under
		// the lower-case key uid.
		click(details, R.id.more_layout);
		MoreActivity more = start(MoreActivity.class, next(details));
		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent shop = next(more);
		assertEquals(ServiceProvideAvtivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(uid(b), shop.getStringExtra("uid"));
	}

	/**
	 * a, signed in to chat, sends a request from b's detail screen. The phone book then lists b's
	 * number, so AddContactActivity's first row shows the pending label for the request already
	 * sent. b only receives the invitation on signing in, stored with a's login name as sender.
	 */
	@Test
	public void friendRequestReachesTheUserAndShowsPending() throws Exception {
		JsonObject b = login("13700030151");
		JsonObject a = login("13700030150");
		signIn(a);
		ContactDetailsActivity details = details(b);
		assertEquals(View.VISIBLE, details.findViewById(R.id.add_friends).getVisibility());
		tap(details, "加为好友");
		waitFor(() -> "发送请求成功，等待对方验证".equals(toast()));
		contacts("王五", "13700030151");
		AddContactActivity add = start(AddContactActivity.class);
		waitFor(() -> texts(row(add, 0)).contains("待验证"));
		signIn(b);
		assertEquals("13700030150", new InviteMessgeDao(app).getMessagesList().get(0).getFrom());
	}

	/**
	 * Numbers written with dashes, spaces or a +86 prefix must still match accounts. The first
	 * number belongs to b, whose row offers 添加 and opens b's details by uId. The second has no
	 * account, and its button sends an SMS to the bare digits without prefix or separators.
	 */
	@Test
	public void phoneContactsAreAddedOrInvitedBySms() {
		JsonObject b = login("13700030161");
		login("13700030160");
		contacts("李四", "137-0003-0161", "赵六", "+86 137 0003 0169");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.user_ibtn_setting);
		AddContactActivity add = start(AddContactActivity.class, next(main));
		// The registered row is ready once its fourth text is 添加. The row holds an index letter,
		// the name, a text ending in b's nickname, and the action.
		waitFor(() -> texts(row(add, 0)).size() == 4 && texts(row(add, 0)).get(3).equals("添加"));
		List<String> registered = texts(row(add, 0));
		assertEquals(Arrays.asList("L", "李四", "添加"), Arrays.asList(registered.get(0), registered.get(1), registered.get(3)));
		assertTrue(registered.get(2).endsWith(":用户0161"));
		assertEquals(Arrays.asList("Z", "赵六", "邀请"), texts(row(add, 1)));
		row(add, 1).findViewById(R.id.please).performClick();
		Intent sms = next(add);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700030169", sms.getDataString());
		row(add, 0).findViewById(R.id.please).performClick();
		Intent details = next(add);
		assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(uid(b), details.getStringExtra("uId"));
	}

	/**
	 * b signs in after a's request and sees it as row 0 of NewFriendsMsgActivity: a's login name,
	 * the message and the agree button. Pressing agree relabels that same row view at once, and
	 * the friendship is then checked from both sides through ApiClient.
	 */
	@Test
	public void invitationIsListedAndAcceptingMakesBothFriends() throws Exception {
		JsonObject b = login("13700030171");
		JsonObject a = login("13700030170");
		signIn(a);
		EMContactManager.getInstance().addContact(name(b), "加个好友吧");
		signIn(b);
		NewFriendsMsgActivity msgs = start(NewFriendsMsgActivity.class);
		View row = row(msgs, 0);
		assertEquals(Arrays.asList("13700030170", "加个好友吧", "同意"), texts(row));
		row.findViewById(R.id.agree).performClick();
		assertEquals("已同意", ((TextView) row.findViewById(R.id.agree)).getText().toString());
		waitFor(() -> ApiClient.getFriends().containsKey(name(a)));
		signIn(a);
		assertTrue(ApiClient.getFriends().containsKey(name(b)));
	}

	/**
	 * b sends a FILE and then a VIDEO message to a while a is signed out of chat, so they wait and
	 * arrive when a signs in. Rows 0 and 1 of a's chat are expected to be b's file and video, and
	 * row 2 the text a sends. The file body points at bytes saved on the test server, while the
	 * video URL is only handed to the VideoView.
	 */
	@Test
	public void chatTextsAndReceivedFileAndVideo() throws Exception {
		JsonObject a = login("13700030180");
		JsonObject b = login("13700030181");
		signIn(b);
		String fileUrl = server.saveFile("运单 A-18".getBytes("UTF-8"));
		for (EMMessage.Type type : new EMMessage.Type[] { EMMessage.Type.FILE, EMMessage.Type.VIDEO }) {
			EMMessage message = EMMessage.createSendMessage(type);
			message.addBody(type == EMMessage.Type.FILE ? new FileMessageBody("运单.txt", fileUrl, null)
					: new FileMessageBody("装车.mp4", "http://upload.example/app/im/files/v.mp4", null));
			message.setReceipt(name(a));
			EMChatManager.getInstance().sendMessage(message, null);
		}
		signIn(a);
		ContactDetailsActivity details = details(b);
		tap(details, "发消息");
		ChatActivity chat = start(ChatActivity.class, next(details));
		assertEquals("用户0181", text(chat, R.id.title));
		type(chat, R.id.et_sendmessage, "你好");
		tap(chat, "发送");
		assertEquals(Arrays.asList("我", "你好"), texts(row(chat, 2)));
		assertEquals(Arrays.asList("用户0181", "[文件] 运单.txt"), texts(row(chat, 0)));
		ListView list = (ListView) chat.findViewById(R.id.list);
		list.performItemClick(row(chat, 0), 0, 0);
		// The file screen fetches the file and then starts ACTION_VIEW on a local path, whose
		// bytes must equal those saved on the server.
		ShowNormalFileActivity show = start(ShowNormalFileActivity.class, next(chat));
		waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
		Intent open = next(show);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("运单 A-18", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
		list.performItemClick(row(chat, 1), 1, 1);
		VideoActivity video = start(VideoActivity.class, next(chat));
		assertEquals("http://upload.example/app/im/files/v.mp4",
				shadowOf((VideoView) video.findViewById(R.id.videoView1)).getVideoPath());
		// Back on b's side, the same conversation shows a's text as row 2, after b's own two sent
		// messages, under a's nickname.
		signIn(b);
		ChatActivity other = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", name(a))
				.putExtra("userName", "用户0180"));
		assertEquals(Arrays.asList("用户0180", "你好"), texts(row(other, 2)));
	}

	@Test
	public void voiceAndVideoCallsToAFriendEndOnHangUp() throws Exception {
		// After befriend the add-friend button is hidden and the call buttons ring. Each call
		// screen must reach the calling state before the hang-up, which finishes the screen.
		JsonObject b = login("13700030191");
		JsonObject a = login("13700030190");
		befriend(a, b);
		ContactDetailsActivity details = details(b);
		assertEquals(View.GONE, details.findViewById(R.id.add_friends).getVisibility());
		tap(details, "语音通话");
		VoiceCallActivity voice = start(VoiceCallActivity.class, next(details));
		waitFor(() -> "正在呼叫...".equals(text(voice, R.id.tv_call_state)));
		// The call screen shows b's login name as the nick.
		assertEquals(Arrays.asList("语音通话", "13700030191"), Arrays.asList(text(voice, R.id.title), text(voice, R.id.tv_nick)));
		tap(voice, "挂断");
		assertTrue(voice.isFinishing());
		// the voice call has ended, so the video call can ring
		tap(details, "视频通话");
		VideoCallActivity video = start(VideoCallActivity.class, next(details));
		waitFor(() -> "正在呼叫...".equals(text(video, R.id.tv_call_state)));
		assertEquals("视频通话", text(video, R.id.title));
		tap(video, "挂断");
		assertTrue(video.isFinishing());
	}

	@Test
	public void phoneCallButtonDialsTheUser() {
		// The dial intent uses ACTION_CALL with b's login name, which is the phone number, in the
		// tel: URI.
		JsonObject b = login("13700030201");
		login("13700030200");
		ContactDetailsActivity details = details(b);
		tap(details, "打电话");
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700030201", call.getDataString());
	}

	@Test
	public void profileChangeReachesTheFriendAndFriendsRefresh() throws Exception {
		JsonObject b = login("13700030211");
		JsonObject a = login("13700030210");
		befriend(a, b);
		// The current nickname goes in as information. The save is confirmed by the toast, and the
		// new nickname must reach the friend b over chat.
		ChangeUserinfoActivity change = start(ChangeUserinfoActivity.class, new Intent(app, ChangeUserinfoActivity.class)
				.putExtra("index", 5).putExtra("information", "用户0210"));
		type(change, R.id.et_change_userinfo, "老王物流");
		tap(change, "保存");
		waitFor(() -> "昵称已修改".equals(toast()));
		// b is signed out here, so the push waits in the chat service. It is applied to both the
		// local UserDao and ApiClient's friend map only when b signs in.
		waitForMessageTo(name(b));
		signIn(b);
		assertEquals("老王物流", new UserDao(app).getContactList().get(name(a)).getNickname());
		assertEquals("老王物流", ApiClient.getFriends().get(name(a)).getNickname());
		// an update leaves the shared database open for its other users
		SQLiteDatabase held = DbOpenHelper.getInstance(app).getReadableDatabase();
		new UserDao(app).updateUser(app, ApiClient.getFriends().get(name(a)));
		assertTrue(held.isOpen());
		// MainActivity is set up before the broadcast so that PLEASE_UPDATE_FRIENDS has a
		// receiver. a's server record is changed under the server's lock because the server
		// answers on another thread. The refresh must then write the new nickname to both
		// ApiClient and UserDao.
		Robolectric.buildActivity(MainActivity.class).setup();
		synchronized (server) {
			a.addProperty("nickname", "王记物流");
		}
		app.sendBroadcast(new Intent("PLEASE_UPDATE_FRIENDS"));
		waitFor(() -> "王记物流".equals(ApiClient.getFriends().get(name(a)).getNickname()));
		assertEquals("王记物流", new UserDao(app).getContactList().get(name(a)).getNickname());
	}

	/** Unknown user, not connected, not a friend, myself (the self friend request, once let through by &&). */
	@Test
	public void refusals() {
		// The checks run in a fixed order: an unknown uid first, then a voice call while chat is
		// still signed out, then calls to a non-friend after signIn(a), then every action on a's
		// own page.
		JsonObject b = login("13700030221");
		JsonObject a = login("13700030220");
		// No user has this uid, so the load fails with a toast and the content stays hidden.
		ContactDetailsActivity unknown = start(ContactDetailsActivity.class,
				new Intent(app, ContactDetailsActivity.class).putExtra("uId", "99999"));
		waitFor(() -> "获取网络数据失败".equals(toast()));
		assertEquals(View.GONE, unknown.findViewById(R.id.content).getVisibility());
		ContactDetailsActivity other = details(b);
		tap(other, "语音通话");
		assertEquals("链接异常", toast());
		signIn(a);
		for (String label : new String[] { "语音通话", "视频通话" }) {
			tap(other, label);
			assertEquals("您和对方还不是好友关系哦", toast());
		}
		// Neither refused call started an activity.
		assertNull(next(other));
		ContactDetailsActivity me = details(a);
		assertEquals(View.GONE, me.findViewById(R.id.add_friends).getVisibility());
		String[][] refused = { { "语音通话", "不能给自己语音哦" }, { "视频通话", "不能给自己视频哦" }, { "发消息", "不能给自己聊天哦" },
				{ "打电话", "不能给自己打电话哦" }, { "加为好友", "不能加自己为好友哦" } };
		for (String[] r : refused) {
			tap(me, r[0]);
			assertEquals(r[1], toast());
		}
		// Called for its wait, not its condition, so that work the taps started can land before
		// pendingFriendRequests is read.
		waitFor(() -> true);
		assertFalse(DemoApplication.pendingFriendRequests.containsKey(name(a)));
		assertNull(next(me));
	}

	/** An invitation reaches the open screen (the receiver once refreshed a list the adapter didn't hold), is
	 * counted until the screen is opened, and stays accepted. */
	@Test
	public void invitationFlow() throws Exception {
		JsonObject b = login("13700030231");
		JsonObject a = login("13700030230");
		signIn(a);
		EMContactManager.getInstance().addContact(name(b), "加个好友吧");
		// Only the app-side login moves to b; the chat session stays a's. The invitation is
		// therefore not yet delivered, and both the badge and the list start empty.
		UserInfoUtil.saveLogin(app, uid(b), name(b));
		DemoApplication.getInstance().setUserName(name(b));
		// contacts with no pairs gives AddContactActivity an empty phone book.
		contacts();
		ActivityController<AddContactActivity> add = Robolectric.buildActivity(AddContactActivity.class).setup();
		assertEquals(View.GONE, add.get().findViewById(R.id.unread_msg_number).getVisibility());
		NewFriendsMsgActivity open = start(NewFriendsMsgActivity.class);
		assertEquals(0, ((ListView) open.findViewById(R.id.list)).getAdapter().getCount());
		// Signing b in delivers the invitation to the NewFriendsMsgActivity that is already open.
		// Pausing and resuming AddContactActivity then makes it recount, giving a badge of 1.
		signIn(b);
		assertEquals(Arrays.asList("13700030230", "加个好友吧", "同意"), texts(row(open, 0)));
		add.pause().resume();
		assertEquals(View.VISIBLE, add.get().findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("1", text(add.get(), R.id.unread_msg_number));
		// Once the invitation is accepted, a newly opened screen still shows it accepted with its
		// button disabled. The badge is hidden on the next resume because the invitation is no
		// longer counted.
		row(open, 0).findViewById(R.id.agree).performClick();
		View again = row(start(NewFriendsMsgActivity.class), 0);
		assertEquals("已同意", ((TextView) again.findViewById(R.id.agree)).getText().toString());
		assertFalse(again.findViewById(R.id.agree).isEnabled());
		add.pause().resume();
		assertEquals(View.GONE, add.get().findViewById(R.id.unread_msg_number).getVisibility());
	}

	/** A recycled row that showed 添加 and now shows 已添加: tapping the label opens nothing. */
	@Test
	public void addedLabelKeepsNoRecycledListener() throws Exception {
		JsonObject b = login("13700030241");
		JsonObject a = login("13700030240");
		signIn(a);
		contacts("孙七", "13700030241");
		AddContactActivity add = start(AddContactActivity.class);
		waitFor(() -> texts(row(add, 0)).contains("添加"));
		// This row view is kept from before b was a friend and handed back to getView as the
		// convertView, the way a scrolling list recycles it. After befriend the adapter relabels
		// it 已添加, and the click listener set while it read 添加 must not remain.
		View row = row(add, 0);
		befriend(a, b);
		ListView list = (ListView) add.findViewById(R.id.list);
		TextView label = (TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.please);
		assertEquals("已添加", label.getText().toString());
		label.performClick();
		assertNull(next(add));
	}
}
