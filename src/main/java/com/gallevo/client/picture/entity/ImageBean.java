/*
 * Wraps one picked file path so PicSelectActivity can return its picks as a Serializable list.
 */
package com.gallevo.client.picture.entity;

import java.io.Serializable;

/**
 * 选中的一张本地图片
 */
public class ImageBean implements Serializable {
	/** 图片的本地路径 */
	public String path;

	public ImageBean(String path) {
		this.path = path;
	}
}
