/*
 * Shows one ClairvoyanceEntity passed as a serializable extra: its thumbnail through the app's
 * shared image loader, its name and three counters. It can play the entity's video in
 * VideoActivity.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.ClairvoyanceEntity;

/**
 * 千里眼：一个目标的详情和播放
 */
public class ClairvoyanceActivity extends BaseActivity {
	private ClairvoyanceEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clairvoyance);
		// The extra is required; every view below reads from it.
		entity = (ClairvoyanceEntity) getIntent().getSerializableExtra("ClairvoyanceEntity");
		DemoApplication.imageLoader.displayImage(entity.getThumb(),
				(ImageView) findViewById(R.id.thumb), DemoApplication.options);
		((TextView) findViewById(R.id.name)).setText(entity.getName());
		((TextView) findViewById(R.id.playcount)).setText("播放 " + entity.getPlaycount());
		((TextView) findViewById(R.id.comment)).setText("评论 " + entity.getComment());
		((TextView) findViewById(R.id.lives)).setText("直播 " + entity.getLives());
	}

	public void play(View view) {
		// A null or empty URL both mean there is no video; any other value goes to VideoActivity
		// as "videourl".
		if (entity.getVideourl() == null || "".equals(entity.getVideourl())) {
			Toast.makeText(this, "没有视频", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("videourl", entity.getVideourl());
		startActivity(intent);
	}
}
