package com.gallevo.client.picture.tools;

/**
 * 选图设置
 */
public class Config {
	/** 还能选的图片张数（共 9 张） */
	public static int limit = 9;
}
