/*
 * Expands a logistics route into five fahuo-prefixed fields and five daozhan-prefixed fields, the
 * same prefixes the simpler route bean uses for its departure and arrival stations, plus the same
 * four cargo values, transport mode and day count. Every field is a String with a plain getter and
 * setter, so the object can be filled field by field and then passed on as one Serializable value.
 * Nothing ties the fahuo group to the daozhan group or checks that either is complete, so partly
 * filled objects are possible and callers must handle null fields.
 */
package com.gallevo.client.shop.manager.entity;

import java.io.Serializable;

/**
 * 
 * 物流线路信息实体类
 * 
 * 
 **/
public class WLLineInfoEntity implements Serializable{

	/**
	 * Serialized copies stay readable only while this number is unchanged; changing it makes
	 * instances saved earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -5456517601507662543L;
	
	private String uid;//用户标识
	/**
	 * The fahuo group and the daozhan group below mirror each other field for field, so adding or
	 * renaming a field in one group means matching changes in the other group, in the accessors
	 * and in toString.
	 */
	private String fahuosheng;
	private String fahuoshi;
	private String fahuoxian;
	private String fahuoxxdz;
	private String fahuodh;
	private String daozhansheng;
	private String daozhanshi;
	private String daozhanxian;
	private String daozhanxxdz;
	private String daozhandh;
	private String qinghuo;//轻货
	private String zhognhuo;//重货
	private String boli;//玻璃
	private String dalishi;//大理石
	private String ysfs;//运送方式
	private String tianshu;//天数
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFahuosheng() {
		return fahuosheng;
	}
	public void setFahuosheng(String fahuosheng) {
		this.fahuosheng = fahuosheng;
	}
	public String getFahuoshi() {
		return fahuoshi;
	}
	public void setFahuoshi(String fahuoshi) {
		this.fahuoshi = fahuoshi;
	}
	public String getFahuoxian() {
		return fahuoxian;
	}
	public void setFahuoxian(String fahuoxian) {
		this.fahuoxian = fahuoxian;
	}
	public String getFahuoxxdz() {
		return fahuoxxdz;
	}
	public void setFahuoxxdz(String fahuoxxdz) {
		this.fahuoxxdz = fahuoxxdz;
	}
	public String getFahuodh() {
		return fahuodh;
	}
	public void setFahuodh(String fahuodh) {
		this.fahuodh = fahuodh;
	}
	public String getDaozhansheng() {
		return daozhansheng;
	}
	public void setDaozhansheng(String daozhansheng) {
		this.daozhansheng = daozhansheng;
	}
	public String getDaozhanshi() {
		return daozhanshi;
	}
	public void setDaozhanshi(String daozhanshi) {
		this.daozhanshi = daozhanshi;
	}
	public String getDaozhanxian() {
		return daozhanxian;
	}
	public void setDaozhanxian(String daozhanxian) {
		this.daozhanxian = daozhanxian;
	}
	public String getDaozhanxxdz() {
		return daozhanxxdz;
	}
	public void setDaozhanxxdz(String daozhanxxdz) {
		this.daozhanxxdz = daozhanxxdz;
	}
	public String getDaozhandh() {
		return daozhandh;
	}
	public void setDaozhandh(String daozhandh) {
		this.daozhandh = daozhandh;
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
	/**
	 * Prints all seventeen fields in declaration order; a field that was never set appears as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "WLLineInfoEntity [uid=" + uid + ", fahuosheng=" + fahuosheng
				+ ", fahuoshi=" + fahuoshi + ", fahuoxian=" + fahuoxian
				+ ", fahuoxxdz=" + fahuoxxdz + ", fahuodh=" + fahuodh
				+ ", daozhansheng=" + daozhansheng + ", daozhanshi="
				+ daozhanshi + ", daozhanxian=" + daozhanxian
				+ ", daozhanxxdz=" + daozhanxxdz + ", daozhandh=" + daozhandh
				+ ", qinghuo=" + qinghuo + ", zhognhuo=" + zhognhuo + ", boli="
				+ boli + ", dalishi=" + dalishi + ", ysfs=" + ysfs
				+ ", tianshu=" + tianshu + "]";
	}
	
	
}
