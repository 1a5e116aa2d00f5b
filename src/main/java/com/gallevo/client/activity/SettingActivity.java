/*
 * Logs out through DemoApplication's chat logout. On success it clears UserInfoUtil's login
 * record, closes every tracked activity and returns to LoginActivity.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.EMCallBack;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.utils.UserInfoUtil;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	public void logout(View view) {
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				UserInfoUtil.clear(SettingActivity.this);
				// Closes the screens tracked in DemoApplication.activitys; this screen never joins
				// that list, so it finishes itself below.
				DemoApplication.finishActivity();
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				finish();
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
