/*
 * A read-only record of one 千里眼 target, with every value kept as a string, counts included. It is
 * Serializable, so it can be passed as an intent extra.
 */
package com.gallevo.client.domain;

import java.io.Serializable;

/**
 * 千里眼：一个目标（名称、缩略图、播放数、评论数、直播数、视频地址）
 */
public class ClairvoyanceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String thumb;
	private String playcount;
	private String comment;
	private String lives;
	private String videourl;

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPlaycount() {
		return playcount;
	}

	public String getComment() {
		return comment;
	}

	public String getLives() {
		return lives;
	}

	public String getVideourl() {
		return videourl;
	}
}
