/*
 * Shows one user's profile, looked up by the login name passed in the "uId" extra, and offers
 * chat, call, video, voice and add-friend actions for that user. onCreate builds the waiting
 * dialog before initView shows it, and then initView requests the user from ApiClient. The success
 * callback stores the result in userInfos and fills the views. It also hides the add-friend entry
 * when that login name is already a key in ApiClient.getFriends() or is the logged-in user. The
 * click handlers read userInfos, so they expect that callback to have run first.
 */
package com.gallevo.client.activity;

import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

public class ContactDetailsActivity extends BaseActivity {
	private ImageView mAvatar;// 头像
	private TextView mNickName;// 昵称
	private TextView mID;// ID
	private TextView mAddress;// 地区
	private TextView mAbout;// 说明
	private TextView addFriends;
	private ProgressDialog progressDialog;// 等待框
	/**
	 * Replaced in onCreate by the "uId" extra, which is null when the intent carries no such
	 * extra.
	 */
	private String uid = "";
	private RelativeLayout mMoreLayout;
	private LinearLayout mContent;
	/**
	 * Stays null until the profile request succeeds, and each click handler dereferences it.
	 */
	private User userInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_contact_details);
		// Must run before initView, because initView calls progressDialog.show() on this field.
		progressDialogInit();// 初始化等待框
		// The extra has to be read before initView, which sends this value as the login name to
		// look up.
		uid = getIntent().getStringExtra("uId");
		initView();
	}

	public void initView() {
		mAvatar = (ImageView) findViewById(R.id.imageView1);
		mNickName = (TextView) findViewById(R.id.user_name);
		mID = (TextView) findViewById(R.id.user_id);
		mAddress = (TextView) findViewById(R.id.address);
		mAbout = (TextView) findViewById(R.id.about);
		addFriends = (TextView) findViewById(R.id.add_friends);
		mContent = (LinearLayout) findViewById(R.id.content);
		mMoreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		progressDialog.show();
		ApiClient.getUserInfoByLoginName(this, uid, new ApiCallBack() {
			@Override
			public void response(Object object) {
				// Both callbacks dismiss the dialog, so it closes whether the request succeeds or
				// fails.
				progressDialog.dismiss();
				mContent.setVisibility(View.VISIBLE);
				userInfos = (User) object;
				// Friendship is decided by the login name being a key in the friends map, and
				// comparing it with the stored own login name catches the user's own profile.
				if (ApiClient.getFriends().containsKey(
						userInfos.getLoginname())
						|| userInfos.getLoginname()
								.equals(UserInfoUtil
										.getLoginName(ContactDetailsActivity.this))) {
					addFriends.setVisibility(View.GONE);
				} else {
					addFriends.setVisibility(View.VISIBLE);
				}

				DemoApplication.imageLoader.displayImage(
						userInfos.getAvatar(), mAvatar, DemoApplication.options);
				// Concatenating with "" turns a null nickname into the text "null" instead of
				// passing null to setText.
				mNickName.setText("" + userInfos.getNickname());
				mID.setText("ID:" + userInfos.getLoginname());
				mAddress.setText(userInfos.getAddress());
				mAbout.setText(userInfos.getNote());
				// An empty user type hides the "more" row, and the three listed types show it. Any
				// other value leaves the row at its layout default.
				if ("".equals(userInfos.getUsertype())) {
					mMoreLayout.setVisibility(View.GONE);
				} else if ("siji".equals(userInfos.getUsertype())) {
					mMoreLayout.setVisibility(View.VISIBLE);
				} else if ("wuliu".equals(userInfos.getUsertype())) {
					mMoreLayout.setVisibility(View.VISIBLE);
				} else if ("master".equals(userInfos.getUsertype())) {
					mMoreLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new ApiException() {
			@Override
			public void error(String error) {
				progressDialog.dismiss();
				Toast.makeText(ContactDetailsActivity.this, "获取网络数据失败", Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	public void more(View v) {
		Intent intent = new Intent(ContactDetailsActivity.this,
				MoreActivity.class);
		// MoreActivity receives the login name under the key "phone", because login names are used
		// as phone numbers here (see toCall).
		intent.putExtra("type", userInfos.getUsertype());
		intent.putExtra("phone", userInfos.getLoginname());
		startActivity(intent);
	}

	/**
	 * Checks run in this order: chat connection first, then not the user's own profile, then
	 * friendship. A call starts only when all three pass.
	 */
	public void toVoice(View v) {
		if (!EMChatManager.getInstance().isConnected())
			Toast.makeText(this, "链接异常", Toast.LENGTH_SHORT).show();
		else {
			if (!userInfos.getLoginname().equals(UserInfoUtil.getLoginName(this))) {
					if (ApiClient.getFriends().containsKey(
							userInfos.getLoginname())) {
						startActivity(new Intent(ContactDetailsActivity.this,
								VoiceCallActivity.class)
								.putExtra("username",
										userInfos.getLoginname())
								.putExtra("isComingCall", false));
					} else {
						Toast.makeText(this, "您和对方还不是好友关系哦", Toast.LENGTH_SHORT).show();
					}
			} else {
				Toast.makeText(this, "不能给自己语音哦", Toast.LENGTH_SHORT).show();
			}
		}

	}


	public void sendMSG(View v) {
		// Unlike voice and video, chatting does not require the user to be in the friends map;
		// only the user's own profile is refused.
		if (!userInfos.getLoginname().equals(UserInfoUtil.getLoginName(this))) {
			startActivity(new Intent(ContactDetailsActivity.this,
					ChatActivity.class)
					.putExtra("userId",
							userInfos.getLoginname())
					.putExtra("userName",userInfos.getNickname()));
		}else{
			Toast.makeText(this, "不能给自己聊天哦", Toast.LENGTH_SHORT).show();
		}

	}

	public void video(View v) {
		if (!userInfos.getLoginname().equals(UserInfoUtil.getLoginName(this))) {
			if (ApiClient.getFriends().containsKey(
					userInfos.getLoginname())) {
				startActivity(new Intent(ContactDetailsActivity.this,
						VideoCallActivity.class)
						.putExtra("username",
								userInfos.getLoginname())
						.putExtra("isComingCall", false));
			} else {
				Toast.makeText(this, "您和对方还不是好友关系哦", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "不能给自己视频哦", Toast.LENGTH_SHORT).show();
		}
	}

	public void toCall(View v) {
		if (!userInfos.getLoginname().equals(UserInfoUtil.getLoginName(this))) {
			// The login name is dialed as the phone number. ACTION_CALL places the call directly
			// rather than opening the dialer with the number.
			String Telphone=userInfos.getLoginname();
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}else{
			Toast.makeText(this, "不能给自己打电话哦", Toast.LENGTH_SHORT).show();
		}
	}

	public void addFriends(View v) {
		// The user's own profile and a user who is already a friend are both rejected here with
		// the same toast.
		if (userInfos.getLoginname()
				.equals(UserInfoUtil.getLoginName(this))
				|| ApiClient.getFriends().containsKey(
						userInfos.getLoginname())) {
			Toast.makeText(this, "不能加自己为好友哦", Toast.LENGTH_SHORT).show();
		} else {
			// addContact runs on a worker thread, and its outcome is posted back with
			// runOnUiThread, because toasts and dialogs must be handled on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// demo写死了个reason，实际应该让用户手动填入
						String s = getResources().getString(
								R.string.Add_a_friend);
						EMContactManager.getInstance().addContact(
								userInfos.getLoginname(), s);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String s1 = getResources().getString(
										R.string.send_successful);
								Toast.makeText(getApplicationContext(), s1,
										Toast.LENGTH_SHORT).show();
								// The pending request is recorded, with the login name as both key
								// and value, only when addContact returned without throwing.
								DemoApplication.pendingFriendRequests.put(
										userInfos.getLoginname(),
										userInfos.getLoginname());
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String s2 = getResources().getString(
										R.string.Request_add_buddy_failure);
								// The failure toast appends the exception's message to the
								// localized failure text.
								Toast.makeText(getApplicationContext(),
										s2 + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}

	}

	/**
	 * Only configures the spinner dialog. Callers decide when to show and dismiss it.
	 */
	@Override
	void progressDialogInit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setTitle("正在获取数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍后...");
	}


	public void showDialog(String msg) {
		Builder builder = new Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming the dialog both closes it and finishes this activity.
						finish();
					}
				});
		builder.create().show();
	}

}
