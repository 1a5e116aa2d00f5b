/*
 * Runs a two-step password reset. getCode checks the phone number, requests an SMS code and starts
 * a countdown. next checks that a four-character code was entered and switches from the code step
 * to the password step. commit sends the phone, code and new password to ApiClient.forgetPassword
 * and closes the screen on success. The countdown runs on a background thread and posts each
 * second to mHandler, which updates the button text on the main thread and re-enables code
 * requests at zero.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity {

	private EditText mPhone;
	private EditText mSCode;
	private EditText mPassword;
	private EditText mMPassword;
	private TextView mOneText;
	private TextView mTwoText;
	private ImageView mOneImg;
	private ImageView mTwoImg;
	private TextView mGetSCode;
	private LinearLayout mGetCode;// 获取验证码头部
	private LinearLayout mCommit;// 提交信息

	private ProgressDialog progressDialog;// 加载进度条
	/**
	 * True while a code may be requested; getCode clears it, and only the countdown reaching zero
	 * or a failed request sets it back.
	 */
	private boolean isRunning = true;
	private Handler mHandler;
	private String loginName = "";
	/**
	 * Code entered in step one; next saves it and commit sends it.
	 */
	private String Code = "";
	private String password = "";

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_forget_password);
		init();
		progressDialogInit();
		// The handler is created on the main thread, so messages posted from the countdown thread
		// run here and may touch views; what 100 marks a tick, with the seconds left in arg1.
		mHandler = new Handler() {
			@Override
			// 处理消息
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					int num = msg.arg1;
					mGetSCode.setText(num + "");
					// At zero the label returns to its request text and another code can be asked
					// for.
					if (num == 0) {
						isRunning = true;
						mGetSCode.setText("获取验证码");
					}
				}
			}
		};
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 初始化操作
	 */
	public void init() {
		mPhone = (EditText) findViewById(R.id.username);
		mSCode = (EditText) findViewById(R.id.yanzhengma);
		mPassword = (EditText) findViewById(R.id.new_pwd_edit);
		mMPassword = (EditText) findViewById(R.id.new_ped_com_edit);
		mOneText = (TextView) findViewById(R.id.one_text);
		mTwoText = (TextView) findViewById(R.id.two_text);
		mOneImg = (ImageView) findViewById(R.id.one_img);
		mTwoImg = (ImageView) findViewById(R.id.two_img);
		mGetCode = (LinearLayout) findViewById(R.id.head1);
		mCommit = (LinearLayout) findViewById(R.id.head2);
		mGetSCode = (TextView) findViewById(R.id.get_scode);
		// Start on the code step; next swaps these two sections.
		mGetCode.setVisibility(View.VISIBLE);
		mCommit.setVisibility(View.GONE);
	}

	/*
	 * 进度条初始化
	 */
	void progressDialogInit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.Is_the_registered));
	}

	public void next(View v) {
		Code = mSCode.getText().toString().trim();
		// The code must be exactly four characters after trimming, so "12345" and "123" are both
		// rejected; it is not checked against the server here.
		if ("".equals(Code) || Code.length() != 4) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		mGetCode.setVisibility(View.GONE);
		mCommit.setVisibility(View.VISIBLE);
		// Grey out the step-one indicator and highlight step two.
		mOneImg.setImageResource(R.drawable.one_gay);
		mOneText.setTextColor(Color.parseColor("#C9C9C9"));
		mTwoText.setTextColor(Color.parseColor("#46698F"));
		mTwoImg.setImageResource(R.drawable.two_blue);
	}

	@SuppressLint("ShowToast")
	public void commit(View v) {
		password = mPassword.getText().toString().trim();
		String confirmPassword = mMPassword.getText().toString().trim();
		if (password == null || "".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		// Both passwords are compared after trimming, so leading or trailing spaces don't count.
		if (!password.equals(confirmPassword)) {
			Toast.makeText(this, "您两次输入的密码不一致", Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog.show();
		// loginName is whatever getCode last read, and it stays empty if no code was requested in
		// this session.
		ApiClient.forgetPassword(this, loginName, Code, password,
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						JSONObject json = (JSONObject) object;
						Log.i("huahua", json.toString());
						// The reply is only logged; any successful response closes the dialog and
						// finishes the screen.
						progressDialog.dismiss();
						finish();
					}
				}, null);
	}

	@SuppressLint("ShowToast")
	public void getCode(View v) {
		loginName = mPhone.getText().toString().trim();
		// A countdown in progress gives the same toast as an invalid number, so repeat requests
		// are blocked until it ends.
		if (!StringUtils.isPhoneNo(loginName) || !isRunning) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			return;
		}
		// The flag is cleared before the request, so a second tap while the request is pending is
		// refused too.
		isRunning = false;
		progressDialog.show();
		ApiClient.getSCODE(this, loginName, new ApiCallBack() {
			@Override
			public void response(Object object) {

				progressDialog.dismiss();
				// The countdown starts only after the code request succeeds; on error the flag is
				// restored so the user can retry at once.
				startCountdown();

			}
		}, new ApiException() {
			@Override
			public void error(String error) {
				progressDialog.dismiss();
				isRunning = true;
				Toast.makeText(ForgetPasswordActivity.this, error, Toast.LENGTH_LONG).show();
			}
		});

	}

	/*
	 * 计时器
	 */
	public void startCountdown() {
		new Thread() {
			@Override
			public void run() {
				// The thread sleeps before each message, so the label shows 120 after one second
				// and counts down to 0 after 121 seconds, 121 messages in all.
				int num = 120;
				while (num >= 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = mHandler.obtainMessage();
					msg.what = 100;
					msg.arg1 = (num--);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to the shared activity list, so the list holds
		// this activity only while it exists.
		DemoApplication.activitys.remove(this);
	}
}
