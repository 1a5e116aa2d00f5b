/*
 * Lists the stored friend-invite messages from InviteMessgeDao and keeps that list current while
 * the screen is open. onCreate loads the messages into the adapter, zeroes the unread count on the
 * "item_new_friends" entry of ApiClient's friends map, and registers a receiver. Each
 * "AGRESS_FRIENDS_INVITE" broadcast reloads the list and notifies the adapter. onDestroy
 * unregisters the receiver.
 */
package com.gallevo.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.adapter.NewFriendsMsgAdapter;
import com.gallevo.client.db.InviteMessgeDao;
import com.gallevo.client.domain.InviteMessage;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiClient;

import java.util.List;

// 请求添加好友的好友验证信息页面
public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	private InviteMessgeDao dao ;
	private List<InviteMessage> msgs;
	private NewFriendsMsgAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_new_friends_msg);
		listView = (ListView) findViewById(R.id.list);
		dao = new InviteMessgeDao(this);
		msgs = dao.getMessagesList();
		adapter =new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		//设置所有邀请tag为已读
		User user = ApiClient.getFriends().get("item_new_friends");
		user.setUnreadMsgCount(0);
		
		//注册一个广播用来更新界面
		reveiver = new MyReveiver();
		IntentFilter filter = new IntentFilter("AGRESS_FRIENDS_INVITE");
		registerReceiver(reveiver, filter);
	}
	
	/**
	 * Kept as a field so onDestroy can unregister the same receiver instance that onCreate
	 * registered.
	 */
	private MyReveiver reveiver;
	
	class MyReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("AGRESS_FRIENDS_INVITE".equals(action)) {
				// The msgs list the adapter was built with is emptied and refilled in place rather
				// than reassigned, so notifyDataSetChanged shows the new rows.
				msgs.clear();
				msgs.addAll(dao.getMessagesList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void back(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reveiver);
	}
}
