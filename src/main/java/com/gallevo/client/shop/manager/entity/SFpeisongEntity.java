/*
 * Carries one user's vehicle record as eight String fields, including the uid that links it to a
 * user and two image fields, with paired getters and setters and no validation. Because the load,
 * length and volume values are also kept as text, callers must parse them into numbers themselves
 * and must allow for null or empty strings.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

public class SFpeisongEntity implements Serializable {
	/**
	 * 车辆信息应用实体类
	 */
	private static final long serialVersionUID = -9034862879100275750L;
	
	private String uid;//用户id
	private String carid;//车牌
	private String cartype;//车辆类型
	private String wagonload;//载重吨位
	private String carlength;//车辆全长
	private String cubage;//容积
	private String carimg;//车辆图片
	private String xszimg;//行驶证图片
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getCartype() {
		return cartype;
	}
	public void setCartype(String cartype) {
		this.cartype = cartype;
	}
	public String getWagonload() {
		return wagonload;
	}
	public void setWagonload(String wagonload) {
		this.wagonload = wagonload;
	}
	public String getCarlength() {
		return carlength;
	}
	public void setCarlength(String carlength) {
		this.carlength = carlength;
	}
	public String getCubage() {
		return cubage;
	}
	public void setCubage(String cubage) {
		this.cubage = cubage;
	}
	public String getCarimg() {
		return carimg;
	}
	public void setCarimg(String carimg) {
		this.carimg = carimg;
	}
	public String getXszimg() {
		return xszimg;
	}
	public void setXszimg(String xszimg) {
		this.xszimg = xszimg;
	}
	/**
	 * Lists all eight fields in declaration order, printing null for any field that was never set.
	 */
	@Override
	public String toString() {
		return "SFpeisongEntity [uid=" + uid + ", carid=" + carid
				+ ", cartype=" + cartype + ", wagonload=" + wagonload
				+ ", carlength=" + carlength + ", cubage=" + cubage
				+ ", carimg=" + carimg + ", xszimg=" + xszimg + "]";
	}

	
	
}
