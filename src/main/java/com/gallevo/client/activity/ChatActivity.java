/*
 * Shows one conversation and sends text in it, with the chat service's stored messages as the
 * list's source. refresh re-reads the whole conversation and scrolls to the end. It runs on
 * create, after each send, and whenever the listener sees a message from this peer. The listener
 * is added in onCreate and removed in onDestroy, so it lasts exactly as long as the screen.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the conversation with the user of the "userId" extra (its nickname in "userName"); a file message opens
 * ShowNormalFileActivity, a video message VideoActivity.
 */
public class ChatActivity extends BaseActivity {
	private String toChatUsername;
	private String toChatNick;
	private EditText mEditText;
	private ListView mListView;
	/**
	 * Replaced as a whole by refresh; the adapter always reads this field.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private EMMessageListener messageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatNick = getIntent().getStringExtra("userName");
		if (toChatNick == null) {
			toChatNick = toChatUsername;
		}
		((TextView) findViewById(R.id.title)).setText(toChatNick);
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		mListView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the list built by the last refresh.
				EMMessage message = messages.get(position);
				if (message.getType() == EMMessage.Type.FILE) {
					startActivity(new Intent(ChatActivity.this, ShowNormalFileActivity.class).putExtra("msgbody",
							(FileMessageBody) message.getBody()));
				} else if (message.getType() == EMMessage.Type.VIDEO) {
					startActivity(new Intent(ChatActivity.this, VideoActivity.class).putExtra("videourl",
							((FileMessageBody) message.getBody()).getRemoteUrl()));
				}
			}
		});
		messageListener = new EMMessageListener() {
			@Override
			public void onMessage(EMMessage message) {
				// Messages from anyone else do not trigger a reload here.
				if (toChatUsername.equals(message.getFrom())) {
					refresh();
				}
			}
		};
		EMChatManager.getInstance().addMessageListener(messageListener);
		refresh();
	}

	private void refresh() {
		messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
		adapter.notifyDataSetChanged();
		// Jumps to the newest message, which is the last in the list.
		mListView.setSelection(messages.size() - 1);
	}

	/**
	 * 发送文字消息
	 */
	public void send(View view) {
		String content = mEditText.getText().toString();
		// Whitespace-only input is rejected, but accepted text is sent as typed, untrimmed.
		if (content.trim().length() == 0) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Input is cleared only on success, so a failed message stays in the box to be
				// resent.
				mEditText.setText("");
			}

			@Override
			public void onError(int code, String msg) {
				Toast.makeText(ChatActivity.this, "发送失败：" + msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Reloads without waiting for the send callback.
		refresh();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
			}
			TextView from = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			EMMessage message = messages.get(position);
			// Any message not from the peer is shown as the user's own.
			boolean mine = !toChatUsername.equals(message.getFrom());
			from.setText(mine ? "我" : toChatNick);
			from.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			content.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			if (message.getType() == EMMessage.Type.TXT) {
				content.setText(((TextMessageBody) message.getBody()).getMessage());
			} else if (message.getType() == EMMessage.Type.VIDEO) {
				content.setText("[视频] " + ((FileMessageBody) message.getBody()).getFileName());
			} else {
				content.setText("[文件] " + ((FileMessageBody) message.getBody()).getFileName());
			}
			return convertView;
		}
	}
}
