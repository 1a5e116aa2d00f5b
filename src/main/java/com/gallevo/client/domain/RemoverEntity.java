/*
 * Carries one record of twenty fields, nineteen strings plus a string array, with a no-argument
 * constructor for field-by-field filling and an all-arguments constructor for building it in one
 * call. lng, lat and every other value are kept as text, so any numeric parsing falls to the
 * caller. The class is Serializable under a fixed version id, and every getter returns the stored
 * reference itself, including the anli array.
 */
package com.gallevo.client.domain;

import java.io.Serializable;

public class RemoverEntity implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 965603641668228106L;
	/*
	 * uid	Uid
	 * name	搬家公司的名称
	 * city	城市
	 * address	位置/地址
	 * anzhang	安装
	 * peisong	配送
	 * weixiu	是否提供维修
	 * banyun	是否提供搬运
	 * fuwushijian	服务时间
	 * fuwurenshu	服务人数
	 * server_ps	配送助手
	 * server_az	安装助手
	 * server_by	搬运助手
	 * server_wx	维修助手
	 * signs_fmy	勋章(小编后台诚信加权勋章)
	 * lng	经度
	 * lat	纬度
	 * upic	商品列表图片
	 * anli	案例
	 * hxacc
	 */

	private String uid;
	private String name;
	private String city;
	private String address;
	private String anzhang;
	private String peisong;
	private String weixiu;
	private String banyun;
	private String fuwushijian;
	private String fuwurenshu;
	private String server_ps;
	private String server_az;
	private String server_by;
	private String server_wx;
	private String signs_fmy;
	private String lng;
	private String lat;
	private String upic;
	/**
	 * The array is held by reference: the constructor and setAnli store the caller's array and
	 * getAnli hands the same array back, so changing its elements elsewhere also changes this
	 * entity.
	 */
	private String[] anli;
	private String hxacc;

	/**
	 * Leaves every field null, including anli, so callers must check for null before iterating it.
	 */
	public RemoverEntity() {
		super();
	}

	/**
	 * Arguments are positional and nineteen of them are String, so the compiler won't catch two
	 * swapped values such as lng and lat; keep call sites in this order, which matches the field
	 * declaration order above.
	 */
	public RemoverEntity(String uid, String name, String city, String address,
						 String anzhang, String peisong, String weixiu, String banyun,
						 String fuwushijian, String fuwurenshu, String server_ps,
						 String server_az, String server_by, String server_wx,
						 String signs_fmy, String lng, String lat, String upic, String[] anli,
						 String hxacc) {
		super();
		this.uid = uid;
		this.name = name;
		this.city = city;
		this.address = address;
		this.anzhang = anzhang;
		this.peisong = peisong;
		this.weixiu = weixiu;
		this.banyun = banyun;
		this.fuwushijian = fuwushijian;
		this.fuwurenshu = fuwurenshu;
		this.server_ps = server_ps;
		this.server_az = server_az;
		this.server_by = server_by;
		this.server_wx = server_wx;
		this.signs_fmy = signs_fmy;
		this.lng = lng;
		this.lat = lat;
		this.upic = upic;
		this.anli = anli;
		this.hxacc = hxacc;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFuwushijian() {
		return fuwushijian;
	}

	public void setFuwushijian(String fuwushijian) {
		this.fuwushijian = fuwushijian;
	}

	public String getFuwurenshu() {
		return fuwurenshu;
	}

	public void setFuwurenshu(String fuwurenshu) {
		this.fuwurenshu = fuwurenshu;
	}

	public String getServer_ps() {
		return server_ps;
	}

	public void setServer_ps(String server_ps) {
		this.server_ps = server_ps;
	}

	public String getServer_az() {
		return server_az;
	}

	public void setServer_az(String server_az) {
		this.server_az = server_az;
	}

	public String getServer_by() {
		return server_by;
	}

	public void setServer_by(String server_by) {
		this.server_by = server_by;
	}

	public String getServer_wx() {
		return server_wx;
	}

	public void setServer_wx(String server_wx) {
		this.server_wx = server_wx;
	}

	public String getSigns_fmy() {
		return signs_fmy;
	}

	public void setSigns_fmy(String signs_fmy) {
		this.signs_fmy = signs_fmy;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * No validation happens here or in setLat: an empty or non-numeric string is stored as is.
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getHxacc() {
		return hxacc;
	}

	public void setHxacc(String hxacc) {
		this.hxacc = hxacc;
	}

	public String getAnzhang() {
		return anzhang;
	}

	public void setAnzhang(String anzhang) {
		this.anzhang = anzhang;
	}

	public String getPeisong() {
		return peisong;
	}

	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}

	public String getWeixiu() {
		return weixiu;
	}

	public void setWeixiu(String weixiu) {
		this.weixiu = weixiu;
	}

	public String getBanyun() {
		return banyun;
	}

	public void setBanyun(String banyun) {
		this.banyun = banyun;
	}

	public String[] getAnli() {
		return anli;
	}

	public void setAnli(String[] anli) {
		this.anli = anli;
	}

	/**
	 * Lists all twenty fields in declaration order, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "RemoverEntity [uid=" + uid + ", name=" + name + ", city="
				+ city + ", address=" + address + ", anzhang=" + anzhang
				+ ", peisong=" + peisong + ", weixiu=" + weixiu + ", banyun="
				+ banyun + ", fuwushijian=" + fuwushijian + ", fuwurenshu="
				+ fuwurenshu + ", server_ps=" + server_ps + ", server_az="
				+ server_az + ", server_by=" + server_by + ", server_wx="
				+ server_wx + ", signs_fmy=" + signs_fmy + ", lng=" + lng
				+ ", lat=" + lat + ", upic=" + upic + ", anli="
				+ anli + ", hxacc=" + hxacc + "]";
	}

}
