/*
 * Registers a new account with a phone number, password and SMS verification code. Tapping the
 * get_scode view requests a code. On success, startCountdown runs a background thread that posts
 * one message per second to mHandler, which shows the seconds left on that view and re-enables
 * requests at 0. The getSCODE flag is shared by onClick, the request's error callback and the
 * handler. register validates the fields in a fixed order and calls ApiClient.register, closing
 * the screen on success.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;

public class RegisterActivity extends BaseActivity {
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;
	private EditText scCodePwdEditText;
	private ProgressDialog progressDialog;
	private TextView mGetSCode;
	
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_register);
		progressDialogInit();
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		scCodePwdEditText = (EditText) findViewById(R.id.yanzhengma);
		this.mGetSCode = (TextView)findViewById(R.id.get_scode);
		// The no-argument Handler binds to the looper of the thread creating it, here the main
		// thread. That lets handleMessage update views for the countdown thread, which cannot
		// touch them directly.
		this.mHandler = new Handler() {
			 @Override
			public void handleMessage(android.os.Message msg) {
				 super.handleMessage(msg);
				 // What value 100 marks countdown messages, and arg1 carries the seconds
				 // remaining.
				 if (msg.what == 100) {
					 int remaining = msg.arg1;
					 mGetSCode.setText(remaining +"");
					 // At zero the label is restored and the flag reset, so another code can be
					 // requested.
					 if (remaining == 0) {
						 getSCODE = true;
						 mGetSCode.setText("获取验证码");
					 }
				 }
			}
		};
	}
	
	private Handler mHandler;

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		String st1 = getResources().getString(R.string.User_name_cannot_be_empty);
		String st2 = getResources().getString(R.string.Password_cannot_be_empty);
		String st3 = getResources().getString(R.string.Confirm_password_cannot_be_empty);
		String st4 = getResources().getString(R.string.Two_input_password);
		final String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		String confirm_pwd = confirmPwdEditText.getText().toString().trim();
		// Checks run in order: username, password, confirmation, match, phone format, then code.
		// Only the first failure is reported, and the first three also move focus to the offending
		// field.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, st1, Toast.LENGTH_SHORT).show();
			userNameEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, st2, Toast.LENGTH_SHORT).show();
			passwordEditText.requestFocus();
			return;
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			Toast.makeText(this, st3, Toast.LENGTH_SHORT).show();
			confirmPwdEditText.requestFocus();
			return;
		} else if (!pwd.equals(confirm_pwd)) {
			Toast.makeText(this, st4, Toast.LENGTH_SHORT).show();
			return;
		} else if (!StringUtils.isPhoneNo(username)){
			Toast.makeText(this, "请使用正确的手机号注册", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(this.scCodePwdEditText.getText().toString().trim())) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			// On success the screen finishes. No error handler is passed, so this screen does
			// nothing itself on failure.
			ApiClient.register(this, username, pwd, this.scCodePwdEditText.getText().toString().trim(), new ApiCallBack() {
				@Override
				public void response(Object object) {
					finish();
				}
			}, null);
		}
	}

	public void back(View view) {
		finish();
	}
	
	private boolean getSCODE = true;
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_scode:
			// getSCODE blocks repeat requests until the countdown reaches 0 or the request fails.
			if (this.getSCODE) {
				// An invalid phone number returns silently and leaves the flag set, so the user
				// can correct it and tap again.
				if (!StringUtils.isPhoneNo(this.userNameEditText.getText().toString().trim())) {
					return;
				}
				// The flag is cleared before the request goes out, so taps while the request is
				// pending are ignored too.
				this.getSCODE = false;
				progressDialog.show();
				ApiClient.getSCODE(RegisterActivity.this, this.userNameEditText.getText().toString().trim(), new ApiCallBack() {
					@Override
					public void response(Object object) {
						progressDialog.dismiss();
						startCountdown();
					}
				}, new ApiException() {
					@Override
					public void error(String error) {
						progressDialog.dismiss();
						// Failure re-enables requests immediately, since no countdown was started.
						getSCODE = true;
						Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_LONG).show();
					}
				});
			}
			break;
		}
	}
	
	void progressDialogInit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.Is_the_registered));
	}
	
	public void startCountdown() {
			new Thread() {
				@Override
				public void run() {
					// The loop sends 121 messages, counting from 120 down to 0. Each one follows a
					// one-second sleep, so 120 appears after 1 second and 0 after about 121
					// seconds.
					for (int i = 120; i >= 0; i--) {
						try {
							// An interrupted sleep is only logged, and that tick is sent early
							// rather than ending the countdown.
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// obtainMessage takes a pooled message already targeted at mHandler, and
						// sendMessage queues it for the main thread.
						Message msg = mHandler.obtainMessage();
						msg.what = 100;
						msg.arg1 = i;
						mHandler.sendMessage(msg);
					}
				};
			}.start();
	}
}
