/*
 * Builds the "me" tab. It shows the current user's nickname, login name and avatar, and sends taps
 * on its rows to profile, settings, QR scan, a web page, or a shop screen chosen by the stored
 * user type. onActivityCreated binds the views and listeners, and getUserInfo runs from both
 * onViewCreated and onResume. Its response fills the views and saves the user type that the shop
 * row reads later. onSaveInstanceState copies MainActivity's conflict or account-removed state
 * into the bundle, and a restored conflict skips all binding.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.shop.create.IndexActivity;
import com.gallevo.client.shop.manager.GCIndexActivity;
import com.gallevo.client.shop.manager.SFIndexActivity;
import com.gallevo.client.shop.manager.WLIndexActivity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.UserInfoUtil;

/**
 * 我
 * 
 */
@SuppressLint("ShowToast")
public class UserFragmentNew extends Fragment implements View.OnClickListener {
	private RelativeLayout mUserLayout, mQRlayout, mSetting, mAction, mServer;
	private ImageView addContactView, mAvatar;

	private TextView mUsername, mLoginName, kaidian, guanli;

	/**
	 * Last user returned by getUserInfo; each response replaces it.
	 */
	private User mUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_new, parent, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returning here leaves every view field null, which is why the response in getUserInfo
		// checks mUsername before writing.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}

		mAvatar = (ImageView) getView().findViewById(R.id.imageView1);
		mUsername = (TextView) getView().findViewById(R.id.user_name);
		mLoginName = (TextView) getView().findViewById(R.id.user_id);
		mAction = (RelativeLayout) getView().findViewById(R.id.server_layout);
		mAction.setOnClickListener(this);
		mSetting = (RelativeLayout) getView().findViewById(R.id.setting_layout);
		mSetting.setOnClickListener(this);
		mUserLayout = (RelativeLayout) getView()
				.findViewById(R.id.user_layout);
		mUserLayout.setOnClickListener(this);
		mQRlayout = (RelativeLayout) getView().findViewById(R.id.qr_layout);
		mQRlayout.setOnClickListener(this);
		mServer = (RelativeLayout) getView().findViewById(
				R.id.fmy_server_layout);
		mServer.setOnClickListener(this);

		addContactView = (ImageView) getView().findViewById(
				R.id.user_ibtn_setting);
		addContactView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						AddContactActivity.class));

			}
		});
		kaidian = (TextView) getView().findViewById(R.id.textView1);
		guanli = (TextView) getView().findViewById(R.id.textView2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_layout:

			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.fmy_server_layout:
			// Opens the in-app web view, passing a fixed title and page URL as extras.
			Intent intent = new Intent(getActivity(), WebViewAvtivity.class);
			intent.putExtra("title", "示例平台服务");
			intent.putExtra("url", "http://api.example/app/index.aspx");
			startActivity(intent);
			break;
		case R.id.server_layout:
			// The type comes from storage that getUserInfo refreshes on each response. "物流" opens
			// WLIndexActivity, both "师傅" and "司机" open SFIndexActivity, and "工厂" opens
			// GCIndexActivity. Any other value, including empty, opens IndexActivity.
			UserInfoUtil.getUSER_TYPE(getActivity());
			if ("物流".equals(UserInfoUtil.getUSER_TYPE(getActivity()))) {
				startActivity(new Intent(getActivity(), WLIndexActivity.class));
			} else if ("师傅".equals(UserInfoUtil.getUSER_TYPE(getActivity()))) {
				startActivity(new Intent(getActivity(), SFIndexActivity.class));
			} else if ("司机".equals(UserInfoUtil.getUSER_TYPE(getActivity()))) {
				startActivity(new Intent(getActivity(), SFIndexActivity.class));
			} else if ("工厂".equals(UserInfoUtil.getUSER_TYPE(getActivity()))) {
				startActivity(new Intent(getActivity(), GCIndexActivity.class));
			} else {
				startActivity(new Intent(getActivity(), IndexActivity.class));
			}

			break;
		case R.id.qr_layout:

			startActivity(new Intent(getActivity(), CaptureActivity.class));
			break;
		case R.id.setting_layout:
			startActivity(new Intent(getActivity(), SettingActivity.class));

			break;
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On first display both this and onResume send a request, so two responses can arrive.
		getUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
	}

	// 获取用户信息
	public void getUserInfo() {
		String uid = UserInfoUtil.getUID(getActivity());
		ApiClient.getUserInfoByLoginName(getActivity(), uid,
				UserInfoUtil.getLoginName(getActivity()), new ApiCallBack() {

					@Override
					public void response(Object datas) {
						mUser = (User) datas;
						// Restored after an account conflict, the views are not bound.
						if (mUsername == null) {
							return;
						}
						// A null nickname shows a placeholder label instead; a null login name
						// would print as "ID:null".
						mUsername.setText((mUser.getNickname() == null) ? "未设置昵称"
								: mUser.getNickname());
						mLoginName.setText("ID:" + mUser.getLoginname());

						// Storing the type here is what the shop-row routing in onClick reads on a
						// later tap.
						UserInfoUtil.saveUSER_TYPE(getActivity(),
								mUser.getUsertype());
						// Any non-empty type relabels the two shop texts as "my shop" and "manage
						// shop"; an empty type leaves them as the layout set them.
						if (!"".equals(UserInfoUtil.getUSER_TYPE(getActivity()))) {
							kaidian.setText("我的店铺");
							guanli.setText("管理店铺");
						}
						DemoApplication.imageLoader.displayImage(
								mUser.getUpic(), mAvatar,
								DemoApplication.options);

					}
				}, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host is cast to MainActivity, so the fragment must live in that activity. The
		// conflict flag wins, and with the else-if the two flags are never stored together.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}
}
