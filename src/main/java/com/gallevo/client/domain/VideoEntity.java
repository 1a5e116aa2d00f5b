/*
 * Holds a video's id, title, file path, duration and size in public fields without accessors.
 */
package com.gallevo.client.domain;

/**
 * 视频实体类
 *
 */
public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
