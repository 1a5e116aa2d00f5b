/*
 * Holds one user's logistics certification as four strings, the uid plus yyzz, dk and signs, each
 * with a getter and setter, and a toString that prints them all. It has the same shape as
 * GCSignEntity, with dk in place of tx.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

public class WLSignEntity implements Serializable{
	/**
	 * 物流认证实体类
	 */
	private static final long serialVersionUID = 7596586150509546341L;
	
	private String uid;//用户id标识
	
	private String yyzz;//营业执照
	private String dk;//道路许可证
	private String signs;//签名
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getYyzz() {
		return yyzz;
	}
	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
	public String getDk() {
		return dk;
	}
	public void setDk(String dk) {
		this.dk = dk;
	}
	public String getSigns() {
		return signs;
	}
	public void setSigns(String signs) {
		this.signs = signs;
	}
	@Override
	public String toString() {
		return "WLSignEntity [uid=" + uid + ", yyzz=" + yyzz + ", dk=" + dk
				+ ", signs=" + signs + "]";
	}
	
	
}
