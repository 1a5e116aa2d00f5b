/*
 * Read-only verification record from getSFSignImg: two photo addresses and a status kept as a
 * String, so compare it with equals rather than as a number.
 */
package com.gallevo.client.shop.manager.entity;

/**
 * 师傅认证信息（getSFSignImg 的 result）：signs 为 "0" 时审核中、可修改照片
 */
public class SFSignEntity {

	private String sfz1;//手持身份证照片
	private String sfz2;//上半身照片
	private String signs;//认证状态

	public String getSfz1() {
		return sfz1;
	}
	public String getSfz2() {
		return sfz2;
	}
	public String getSigns() {
		return signs;
	}
}
