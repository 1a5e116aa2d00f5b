/*
 * Describes one logistics route offered by a user: destination and departure stations, transport
 * mode, day count and four per-cargo-class values, all held as strings with no checks. The bean
 * only stores and returns what it is given, so any conversion of the day count or cargo values
 * into numbers, and any handling of missing values, happens in the callers.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

public class WLLineEntity implements Serializable {

	/**
	 * 物流线路应用实体类
	 */
	private static final long serialVersionUID = 1L;

	private String uid;//用户id
	private String daozhan;//到站
	private String fahuozhan;//发货站
	private String ysfs;//运送方式
	private String tianshu;//天数
	private String qinghuo;//轻货
	private String zhognhuo;//重货
	private String boli;//玻璃
	private String dalishi;//大理石
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDaozhan() {
		return daozhan;
	}
	public void setDaozhan(String daozhan) {
		this.daozhan = daozhan;
	}
	public String getFahuozhan() {
		return fahuozhan;
	}
	public void setFahuozhan(String fahuozhan) {
		this.fahuozhan = fahuozhan;
	}
	public String getYsfs() {
		return ysfs;
	}
	public void setYsfs(String ysfs) {
		this.ysfs = ysfs;
	}
	public String getTianshu() {
		return tianshu;
	}
	public void setTianshu(String tianshu) {
		this.tianshu = tianshu;
	}
	public String getQinghuo() {
		return qinghuo;
	}
	public void setQinghuo(String qinghuo) {
		this.qinghuo = qinghuo;
	}
	public String getZhognhuo() {
		return zhognhuo;
	}
	public void setZhognhuo(String zhognhuo) {
		this.zhognhuo = zhognhuo;
	}
	public String getBoli() {
		return boli;
	}
	public void setBoli(String boli) {
		this.boli = boli;
	}
	public String getDalishi() {
		return dalishi;
	}
	public void setDalishi(String dalishi) {
		this.dalishi = dalishi;
	}
	@Override
	public String toString() {
		return "WLLineEntity [uid=" + uid + ", daozhan=" + daozhan
				+ ", fahuozhan=" + fahuozhan + ", ysfs=" + ysfs + ", tianshu="
				+ tianshu + ", qinghuo=" + qinghuo + ", zhognhuo=" + zhognhuo
				+ ", boli=" + boli + ", dalishi=" + dalishi + "]";
	}
	
	
}
