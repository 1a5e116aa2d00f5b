/*
 * Reuses the voice call screen, replacing only the title and the call that
 * VoiceCallActivity.onCreate places.
 */
package com.gallevo.client.activity;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 视频通话: the voice call screen, calling with video.
 */
public class VideoCallActivity extends VoiceCallActivity {

	@Override
	String callTitle() {
		return "视频通话";
	}

	@Override
	void makeCall(String username) throws EaseMobException {
		EMChatManager.getInstance().makeVideoCall(username);
	}
}
