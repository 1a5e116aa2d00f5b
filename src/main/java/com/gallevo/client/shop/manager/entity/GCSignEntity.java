/*
 * Holds one user's certification record as four strings tied together by uid, with plain getters
 * and setters and no checks on any value; being Serializable, the whole record can be passed
 * between components as one object.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

public class GCSignEntity implements Serializable{

	/**
	 * 工程认证书实体类
	 */
	private static final long serialVersionUID = 7596586150509546341L;
	
	private String uid;//用户id标识
	
	private String yyzz;//营业执照
	private String tx;
	private String signs;//签名
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSigns() {
		return signs;
	}
	public void setSigns(String signs) {
		this.signs = signs;
	}
	public String getYyzz() {
		return yyzz;
	}
	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
	public String getTx() {
		return tx;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}
	
	/**
	 * String concatenation prints unset fields as the text null, so the output never throws on
	 * empty records.
	 */
	@Override
	public String toString() {
		return "GCSignEntity [uid=" + uid + ", yyzz=" + yyzz + ", tx=" + tx
				+ ", signs=" + signs + "]";
	}
	
	
}
