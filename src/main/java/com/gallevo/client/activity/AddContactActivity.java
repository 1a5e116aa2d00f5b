/*
 * Builds the add-friends list from the phone's contacts. readContacts turns each phone number into
 * a User keyed by its digits and sorts the users by first letter. findRegistered then sends all of
 * them in one comma-separated request and passes the server's matches to the adapter. The contacts
 * list is shared with the adapter, so it must be filled before the adapter is built. onResume
 * refreshes the unread invitation badge.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.DemoHXSDKHelper;
import com.gallevo.client.R;
import com.gallevo.client.adapter.AddFriendsAdapter;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 添加朋友: the phone's contacts, the registered ones found on the server (add them), the others invited by SMS;
 * and 新的朋友, the friend invitations.
 */
public class AddContactActivity extends BaseActivity {
	private TextView mUnreadView;
	private AddFriendsAdapter adapter;
	private ArrayList<User> contacts = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_add_contact);
		mUnreadView = (TextView) findViewById(R.id.unread_msg_number);
		// Must run before the adapter is created, since the adapter is given this same list.
		readContacts();
		adapter = new AddFriendsAdapter(this, R.layout.row_add_friends, contacts, null);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findRegistered();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int unread = ApiClient.getFriends().get(DemoHXSDKHelper.NEW_FRIENDS_USERNAME).getUnreadMsgCount();
		mUnreadView.setText(String.valueOf(unread));
		mUnreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// A friend added or a request sent meanwhile changes the labels.
		adapter.notifyDataSetChanged();
	}

	// 手机通讯录: login name = the number's digits, sorted by the name's first letter
	private void readContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor == null) {
			return;
		}
		HashMap<String, User> seen = new HashMap<String, User>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			// Keeps digits only, so "+86 138-0000-0000" becomes 8613800000000.
			String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\D", "");
			// A 13-digit number starting with 86 loses that prefix and keeps 11 digits, so a phone
			// saved with and without +86 gives one entry.
			if (number.startsWith("86") && number.length() == 13) {
				number = number.substring(2);
			}
			// Numbers with no digits and repeats are skipped; the first name seen for a number
			// wins.
			if (number.length() == 0 || seen.containsKey(number)) {
				continue;
			}
			if (name == null || name.trim().length() == 0) {
				// A blank name falls back to the number, so the header below always has a first
				// character.
				name = number;
			}
			User user = new User();
			user.setUsername(number);
			user.setLoginname(number);
			user.setNickname(name);
			// The header is the upper-cased first letter of the converter's pinyin for the name's
			// first character.
			String header = HanziToPinyin.getInstance().get(name.trim().substring(0, 1)).get(0).target.substring(0, 1).toUpperCase();
			// Any other first character, such as a digit from a number used as the name, is
			// grouped under #.
			user.setHeader(header.charAt(0) >= 'A' && header.charAt(0) <= 'Z' ? header : "#");
			seen.put(number, user);
			contacts.add(user);
		}
		cursor.close();
		// Sorts by header only; Collections.sort is stable, so contacts under one letter keep the
		// contact provider's order.
		Collections.sort(contacts, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
	}

	// 找出通讯录中已注册的联系人
	private void findRegistered() {
		// No contacts means no request and no progress dialog.
		if (contacts.isEmpty()) {
			return;
		}
		StringBuilder loginNames = new StringBuilder();
		for (User user : contacts) {
			if (loginNames.length() > 0) {
				loginNames.append(",");
			}
			loginNames.append(user.getLoginname());
		}
		showProgress("正在查找通讯录中的好友...");
		ApiClient.getUsersByLoginNames(this, loginNames.toString(), new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> objectArrayList) {
				dissProgress();
				// Matches are keyed by login name so the adapter can look up each contact by its
				// digits.
				HashMap<String, User> web = new HashMap<String, User>();
				for (T object : objectArrayList) {
					User user = (User) object;
					web.put(user.getLoginname(), user);
				}
				adapter.update(contacts, web);
			}
		}, new ApiException() {
			@Override
			public void error(String msg) {
				dissProgress();
				Toast.makeText(AddContactActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 新的朋友
	 */
	public void newFriends(View view) {
		startActivity(new Intent(this, NewFriendsMsgActivity.class));
	}
}
