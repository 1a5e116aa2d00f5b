/*
 * Plays the video at the path or URL given in the required videourl extra and starts it at once;
 * getExtras() must not return null.
 */
package com.gallevo.client.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.gallevo.client.R;

public class VideoActivity extends BaseActivity{
	private VideoView mVideo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		mVideo=(VideoView) findViewById(R.id.videoView1);
		String url=getIntent().getExtras().getString("videourl");
		mVideo.setVideoPath(url);
		mVideo.start();
	}
}
