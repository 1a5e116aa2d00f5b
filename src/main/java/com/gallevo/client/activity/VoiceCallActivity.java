/*
 * Places a call on create through makeCall, which subclasses override, and follows it with a state
 * listener. CONNECTING shows the calling text, and any other state ends the screen. Hanging up and
 * leaving the screen both end the call, and onDestroy removes the listener added in onCreate.
 */
package com.gallevo.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;

/**
 * 语音通话: calls the user of the "username" extra through the chat service and shows the call's state; 挂断 ends
 * the call and the screen.
 */
public class VoiceCallActivity extends BaseActivity {
	private TextView callStateTextView;
	private EMCallStateChangeListener callStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_call);
		String username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.title)).setText(callTitle());
		((TextView) findViewById(R.id.tv_nick)).setText(username);
		callStateTextView = (TextView) findViewById(R.id.tv_call_state);
		callStateListener = new EMCallStateChangeListener() {
			@Override
			public void onCallStateChanged(CallState state) {
				// Every state except CONNECTING closes the screen.
				if (state == CallState.CONNECTING) {
					callStateTextView.setText("正在呼叫...");
				} else {
					callStateTextView.setText("通话结束");
					finish();
				}
			}
		};
		// The listener is added before dialing so the first state change is seen.
		EMChatManager.getInstance().addCallStateChangeListener(callStateListener);
		try {
			makeCall(username);
		} catch (EaseMobException e) {
			Toast.makeText(this, "呼叫失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			// A failed dial closes the screen; onDestroy still removes the listener and calls
			// endCall.
			finish();
		}
	}

	String callTitle() {
		return "语音通话";
	}

	void makeCall(String username) throws EaseMobException {
		EMChatManager.getInstance().makeVoiceCall(username);
	}

	/**
	 * 挂断
	 */
	public void hangup(View view) {
		EMChatManager.getInstance().endCall();
		// endCall runs again in onDestroy.
		finish();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
		// Leaving the screen hangs up too.
		EMChatManager.getInstance().endCall();
		super.onDestroy();
	}
}
