/*
 * Signs in in two steps. ApiClient.login checks the phone number and password with the server, and
 * only its User result leads to the chat login with the server's login name and the same password.
 * When both succeed, the credentials are stored in DemoApplication and the uid, name and user type
 * in UserInfoUtil. MainActivity then replaces this screen. The progress dialog stays open across
 * both steps and is closed on every outcome.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

/**
 * 登录：先由服务器验证手机号和密码，再登录聊天服务，然后进入主界面
 */
public class LoginActivity extends BaseActivity {
	private EditText usernameEditText;
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
	}

	public void login(View view) {
		final String username = usernameEditText.getText().toString().trim();
		// The password is trimmed, and this trimmed value is what both services receive.
		final String password = passwordEditText.getText().toString().trim();
		if (username.length() == 0) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress("正在登录...");
		ApiClient.login(this, username, password, new ApiCallBack() {
			@Override
			public void response(Object object) {
				// The progress dialog stays open for the second step.
				loginChat((User) object, password);
			}
		}, new ApiException() {
			@Override
			public void error(String msg) {
				dissProgress();
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 登录聊天服务，成功后保存登录信息并进入主界面
	private void loginChat(final User user, final String password) {
		// The chat id comes from the server's record, not from the typed text.
		final String name = user.getLoginname();
		EMChatManager.getInstance().login(name, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Views, storage and the next activity are handled on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						DemoApplication.getInstance().setUserName(name);
						DemoApplication.getInstance().setPassword(password);
						// MainActivity checks UserInfoUtil.getLogin on start, so this must be
						// saved before it launches.
						UserInfoUtil.saveLogin(LoginActivity.this, user.getUid(), name);
						UserInfoUtil.saveUSER_TYPE(LoginActivity.this, user.getUsertype());
						dissProgress();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						dissProgress();
						Toast.makeText(LoginActivity.this, "聊天服务登录失败：" + message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public void register(View view) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void forgetPassword(View view) {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}
}
