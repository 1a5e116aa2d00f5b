/*
 * Hosts two tabs as fragments that are added once and then shown or hidden, so each keeps its
 * state. It also keeps the friends list in step with the chat contacts. On create and on every
 * PLEASE_UPDATE_FRIENDS broadcast, updateFriends sends the contacts' names to the server.
 * saveFriends then replaces the in-memory map and the database with the returned profiles. A user
 * who is not logged in according to UserInfoUtil is sent to LoginActivity before any of this is
 * set up.
 */
package com.gallevo.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.db.UserDao;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：发现、我 两个页签
 */
public class MainActivity extends FragmentActivity {

	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;

	private Fragment mFindFragment, mUserFragment, mCurrent;
	private Button mFindBtn, mUserBtn;

	private BroadcastReceiver mFriendsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateFriends();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!UserInfoUtil.getLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// The early return skips registering the receiver; onDestroy finds mFindFragment still
			// null in that case.
			return;
		}
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_main);
		mFindBtn = (Button) findViewById(R.id.btn_find);
		mUserBtn = (Button) findViewById(R.id.btn_user);
		// After recreation the fragment manager already holds both fragments by tag, so they are
		// reused instead of added twice.
		mFindFragment = getSupportFragmentManager().findFragmentByTag("find");
		mUserFragment = getSupportFragmentManager().findFragmentByTag("user");
		if (mFindFragment == null || mUserFragment == null) {
			mFindFragment = new FindFragment();
			mUserFragment = new UserFragmentNew();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, mFindFragment, "find")
					.add(R.id.fragment_container, mUserFragment, "user")
					.hide(mUserFragment).commit();
			mCurrent = mFindFragment;
		} else {
			// After recreation, the current tab is whichever fragment is not hidden.
			mCurrent = mUserFragment.isHidden() ? mFindFragment : mUserFragment;
		}
		showTab();
		registerReceiver(mFriendsReceiver, new IntentFilter("PLEASE_UPDATE_FRIENDS"));
		updateFriends();
	}

	/**
	 * 页签切换
	 */
	public void onTabClicked(View v) {
		Fragment target = v.getId() == R.id.btn_user ? mUserFragment : mFindFragment;
		// Clicking the tab already shown runs no transaction.
		if (target != mCurrent) {
			getSupportFragmentManager().beginTransaction().hide(mCurrent).show(target).commit();
			mCurrent = target;
		}
		showTab();
	}

	// 当前页签蓝色，另一个灰色
	private void showTab() {
		mFindBtn.setTextColor(mCurrent == mFindFragment ? 0xFF1E88E5 : 0xFF666666);
		mUserBtn.setTextColor(mCurrent == mUserFragment ? 0xFF1E88E5 : 0xFF666666);
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 按聊天联系人从服务器取好友资料，更新内存和本地数据库
	 */
	private void updateFriends() {
		// 聊天服务未登录时没有联系人，不能当作没有好友
		if (!EMChatManager.getInstance().isConnected()) {
			return;
		}
		List<String> names = EMContactManager.getInstance().getContactUserNames();
		// With no contacts, the friends map and table are emptied without a request.
		if (names.isEmpty()) {
			saveFriends(new ArrayList<User>());
			return;
		}
		ApiClient.getUsersByLoginNames(this, TextUtils.join(",", names), new ApiListCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void response(ArrayList<T> objectArrayList) {
				// Elements are cast to User, as AddContactActivity and MoreActivity also do.
				saveFriends((ArrayList<User>) objectArrayList);
			}
		}, new ApiException() {
			@Override
			public void error(String msg) {
			}
		});
	}

	private void saveFriends(ArrayList<User> users) {
		Map<String, User> map = new HashMap<String, User>();
		for (User user : users) {
			// The username is set to the login name, so map key, username and chat id are one
			// value.
			user.setUsername(user.getLoginname());
			map.put(user.getLoginname(), user);
		}
		// Replaces the whole map, so friends missing from the server's reply drop out.
		DemoApplication.getInstance().setContactList(map);
		new UserDao(this).saveContactList(users);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered only if onCreate got past the login check, which is also
		// when mFindFragment is set.
		if (mFindFragment != null) {
			unregisterReceiver(mFriendsReceiver);
		}
		DemoApplication.activitys.remove(this);
		super.onDestroy();
	}
}
